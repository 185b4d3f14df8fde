package unnamed;

class NumberParser {
    // Parses a decimal number; callers test the text with Versions.isDigits first.
    static final int parseInt(String text, int check) {
        return Integer.parseInt(text, 10);
    }
}
