package unnamed;

class OffsetSettings {
    static long delay;
    static int activeIndex;
}
