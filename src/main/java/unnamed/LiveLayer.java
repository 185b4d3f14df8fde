package unnamed;

class LiveLayer {
    static int layer;
}
