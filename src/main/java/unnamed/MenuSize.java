package unnamed;

class MenuSize {
    static int width;
}
