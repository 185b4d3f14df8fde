package unnamed;

class LayoutConfig {
    static int layoutCount;
}
