package unnamed;

class MinimapView {
    static int minimapWidth;
}
