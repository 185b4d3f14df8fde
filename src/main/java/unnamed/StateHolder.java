/*
 * Shared static state: a mask table, scale, flags, an ArchiveGroup and a one-slot int array.
 * clearCaches drops the references, and getSessionCode returns Circle.spareC.
 */
package unnamed;

public class StateHolder {
    static int[] maskValues = new int[]{3, 7, 15};
    static float scale;
    static int flags;
    protected DataSource renderer;
    static ArchiveGroup cache;
    static int[] tempArray = new int[1];
    static int clearCount;
    static int expectedCode = 1403;

    static final int getSessionCode(int unused) {
        if (unused != 1403)
            getSessionCode(75);
        ++StateHolder.clearCount;
        return Circle.spareC;
    }

    public static void clearCaches(int unused) {
        cache = null;
        int ignored = 83 % ((unused - -49) / 48);
        maskValues = null;
        tempArray = null;
    }

    StateHolder() {
    }
}
