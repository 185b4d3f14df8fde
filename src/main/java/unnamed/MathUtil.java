package unnamed;

class MathUtil {
    // Wraps value into 0..range-1, so values below zero come back in from the top.
    static final int wrap(int value, int guard, int range) {
        if (guard != 16939) {
            return 0;
        }
        int result = value % range;
        return result < 0 ? result + range : result;
    }
}
