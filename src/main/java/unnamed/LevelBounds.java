package unnamed;

class LevelBounds {
    static int offset;
}
