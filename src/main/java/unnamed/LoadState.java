package unnamed;

class LoadState {
    static int stage;
}
