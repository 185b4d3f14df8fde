/*
 * Component2 that adds a variant index; its statics hold a Cursor array, a palette pair and
 * counters, and reset nulls the array and the pair.
 */
package unnamed;

public class Panel extends Component2 {
    static boolean initialized = false;
    static int ticks;
    static Cursor[] slots;
    static IntPair fallbackPalette2 = new IntPair(79, -1);
    static int hitCount;
    static int missCount;
    protected int variant;

    Panel(int group, ComponentModel subComponent, CharFolder vertical, int level, int width, int index) {
        // width becomes the inherited slot and level the inherited depth.
        super(group, subComponent, vertical, level, width);
        variant = index;
    }

    static final void fail(byte mode, String message) {
        ++hitCount;
        int guard = -118 / ((-30 - mode) / 46);
    }

    public static void reset(int check) {
        fallbackPalette2 = null;
        if (check != 79) {
            fail((byte) 102, null);
        }

        slots = null;
    }
}
