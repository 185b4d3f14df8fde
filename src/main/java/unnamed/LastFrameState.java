package unnamed;

class LastFrameState {
    static int value;
}
