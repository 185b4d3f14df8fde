package unnamed;

class MinimapState {
    static int mode;
    static int rotation;
}
