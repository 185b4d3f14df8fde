package unnamed;

class MapBounds {
    static int mapLength;
    static int width;
}
