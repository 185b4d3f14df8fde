package unnamed;

/**
 * A text in each of the client's languages, indexed by language id. The static fields hold the
 * menu texts that PlayerActions and MinimapRenderer show.
 */
class LocalizedText {
    static LocalizedText actionLabel;
    static LocalizedText notFoundPrefix;
    static LocalizedText menuTitle;

    private final String[] texts;

    LocalizedText(String[] texts) {
        this.texts = texts;
    }

    /** The text in the given language, or in language 0 where that language has none. */
    final String get(int language) {
        if (language >= 0 && language < this.texts.length && this.texts[language] != null) {
            return this.texts[language];
        }
        return this.texts[0];
    }
}
