package unnamed;

class MinimapScroll {
    static int minimapLeft;
}
