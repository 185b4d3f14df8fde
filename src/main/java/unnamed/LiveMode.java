package unnamed;

class LiveMode {
    static int mode;
}
