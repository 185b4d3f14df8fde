package unnamed;

class Paint2 {
    static int flagB;
}
