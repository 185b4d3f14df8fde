package unnamed;

class ModeCounter {
    static int count;
}
