package unnamed;

class MinimapExtent {
    static int minimapHeight;
}
