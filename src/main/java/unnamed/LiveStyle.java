package unnamed;

class LiveStyle {
    static int style;
}
