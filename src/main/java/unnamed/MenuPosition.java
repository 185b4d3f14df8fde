package unnamed;

class MenuPosition {
    static int x;
}
