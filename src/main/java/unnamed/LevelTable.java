package unnamed;

class LevelTable {
}
