package unnamed;

class LevelData {
    static int[] values;
    static int[] minZ;
}
