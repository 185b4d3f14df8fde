package unnamed;

class ModeHolder {
    static int mode;
}
