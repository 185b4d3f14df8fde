package unnamed;

class LanguageState {
    static SizeClass setTextPacket = TextEncoder.sharedBuffer;
}
