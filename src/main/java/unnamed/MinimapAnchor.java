package unnamed;

class MinimapAnchor {
    static int minimapY;
}
