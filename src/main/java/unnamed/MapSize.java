package unnamed;

class MapSize {
    static int sizeX;
}
