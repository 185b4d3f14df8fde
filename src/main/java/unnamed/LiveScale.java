package unnamed;

class LiveScale {
    static int scale;
}
