package unnamed;

class LiveOffset {
    static int offset;
}
