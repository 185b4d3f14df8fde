package unnamed;

class MouseMode {
    static int value;
}
