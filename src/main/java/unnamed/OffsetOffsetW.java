package unnamed;

class OffsetOffsetW {
    static int offsetW;
}
