/*
 * Holds shared static state that reset drops all at once; cacheTable ends null whatever b is,
 * since it is cleared again unconditionally.
 */
package unnamed;

public class GlobalState {
    static int version;
    static HuffmanCodec session;
    public static void reset(byte b) {
        session = null;
        if (b != 53) {
            cacheTable = null;
        }

        cacheTable = null;
        state = null;
        offsets = null;
    }
    static ObjectDefinition3 cacheTable = new ObjectDefinition3();
    static SizeClass state = new SizeClass(93, 6);
    static int[] offsets = new int[]{-1, -1, 1, 1};

}
