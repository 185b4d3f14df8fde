package unnamed;

class MapBase {
    static int originZ;
}
