package unnamed;

class Layer {
    static int depth;
    static int resetCount;
}
