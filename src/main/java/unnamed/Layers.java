package unnamed;

class Layers {
    static int sequence;
}
