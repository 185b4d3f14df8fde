package unnamed;

class ModeConstants {
    static int defaultMode;
}
