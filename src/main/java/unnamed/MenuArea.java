package unnamed;

class MenuArea {
    static int x;
}
