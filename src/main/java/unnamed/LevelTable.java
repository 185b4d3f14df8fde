package unnamed;

class LevelTable {
    static Flags2[] levels;
}
