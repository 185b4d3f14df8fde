package unnamed;

class Label {
    static String label;
    static byte[][] entries;
}
