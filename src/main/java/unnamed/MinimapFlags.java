package unnamed;

class MinimapFlags {
    static boolean disabled;
}
