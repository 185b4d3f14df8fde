package unnamed;

class OffsetCounter {
    static int offsetCount;
}
