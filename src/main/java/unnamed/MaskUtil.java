package unnamed;

class MaskUtil {
    static final int and(int a, int b) {
        return a & b;
    }
}
