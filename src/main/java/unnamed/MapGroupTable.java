package unnamed;

class MapGroupTable {
    static int[] ids;
}
