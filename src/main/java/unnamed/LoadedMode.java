package unnamed;

class LoadedMode {
    static int value;
}
