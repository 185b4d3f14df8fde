/*
 * List node holding an int index; the shared slotCache, built with 21 at class load, is nulled by
 * reset.
 */
package unnamed;

public class IndexedHolder extends LinkedNode {

    static CacheTable slotCache;
    protected int index;

    static {
        slotCache = new CacheTable(21);
    }

    public static void reset(int dummy) {
        slotCache = null;

        if (dummy != 21) {
            slotCache = null;
        }
    }

    IndexedHolder(int index) {
        this.index = index;
    }
}
