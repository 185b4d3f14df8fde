package unnamed;

class LevelData {
    static int[] minZ;
}
