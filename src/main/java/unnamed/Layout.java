package unnamed;

class Layout {
    static float m22;
}
