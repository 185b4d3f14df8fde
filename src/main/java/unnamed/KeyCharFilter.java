package unnamed;

class KeyCharFilter {
    static Decoder TEXTURE_SOURCE = ResourceRef.textureArg;

    // A typed character is kept when the Cp1252 encoding can carry it: '?' itself, or any
    // character that does not encode to the '?' (63) that stands for characters it lacks.
    static final boolean isValidChar(int check, char c) {
        return c == '?' || Cp1252Codec.encodeCp1252(c, (byte) -114) != 63;
    }
}
