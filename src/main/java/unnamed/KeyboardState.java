package unnamed;

class KeyboardState {
    static int lastKey;
}
