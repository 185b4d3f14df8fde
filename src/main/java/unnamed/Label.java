package unnamed;

class Label {
    static byte[][] entries;
}
