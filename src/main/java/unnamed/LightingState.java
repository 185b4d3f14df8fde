package unnamed;

class LightingState {
    static int active;
}
