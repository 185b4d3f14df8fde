package unnamed;

/**
 * A text in each of the client's languages, indexed by language id. The static fields hold the
 * menu texts that PlayerActions and MinimapRenderer show; every text holder starts as NONE, as
 * the repo holds none of their texts.
 */
class LocalizedText {
    /** The text of the texts the repo hides: nothing, in every language. */
    static final LocalizedText NONE = new LocalizedText(new String[] { "" });
    static LocalizedText actionLabel = LocalizedText.NONE;
    static LocalizedText notFoundPrefix = LocalizedText.NONE;
    static LocalizedText menuTitle = LocalizedText.NONE;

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
