package unnamed;

class MapOffsetX {
    static int offsetX;
}
