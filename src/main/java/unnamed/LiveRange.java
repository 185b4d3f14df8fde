package unnamed;

class LiveRange {
    static int range;
}
