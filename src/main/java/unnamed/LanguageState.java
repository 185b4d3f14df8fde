package unnamed;

class LanguageState {
    static int language;
    static int languageId;
    static SizeClass setTextPacket = TextEncoder.sharedBuffer;
}
