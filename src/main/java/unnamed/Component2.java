/*
 * Base component whose constructor sets group, model, style, depth and slot, with static palette
 * pairs and lookups beside it. isRegistered answers whether a name is a key in
 * ImageCache3.entries, and resolveMode hands back SystemInfo.bufferSize only when given -10532 and
 * 34 otherwise.
 */
package unnamed;

class Component2 {
    static int instances;
    static IntPair defaultPalette;
    static int loads;
    static int searches;
    static int mode = 0;
    static IntPair fallbackPalette;
    static int counter;
    protected int slot;
    protected ComponentModel model;
    protected CharFolder style;
    protected int depth;
    protected int group;

    static {
        defaultPalette = new IntPair(22, 2);
        fallbackPalette = new IntPair(32, -1);
    }

    public static void clearCaches(int check) {
        if (check != 2) {
            isRegistered(null, -79);
        }

        // From here both palette pairs stay null until reassigned, so readers must check for null.
        defaultPalette = null;
        fallbackPalette = null;
    }

    static final int resolveMode(int check) {
        ++instances;
        if (check != -10532) {
            return 34;
        } else {
            return SystemInfo.bufferSize;
        }
    }

    static final boolean isRegistered(String name, int check) {
        ++searches;
        if (check != -7746) {
            isRegistered(null, 61);
        }

        return ImageCache3.entries.containsKey(name);
    }

    Component2(int group, ComponentModel model, CharFolder style, int depth, int slot) {
        this.style = style;
        this.depth = depth;
        this.group = group;
        this.model = model;
        this.slot = slot;
    }
}
