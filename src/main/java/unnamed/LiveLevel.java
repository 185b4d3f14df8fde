package unnamed;

class LiveLevel {
    static int level;
}
