/*
 * Produces a solid-colour image. A 24-bit colour from settings is split into three channel levels,
 * and computeBlock writes them across the red, green and blue arrays of a cached slot. Static
 * helpers decompress length-prefixed data, quicksort actors by depth and test two flag bits.
 */
package unnamed;

public class ColorGradient extends BaseFilter {
    static RegistryEntry ENTRY;
    static int[] paletteBuffer = new int[6];
    static SizeClass tintTable = new SizeClass(25, 0);
    static int decodeCount;
    static int sampleCount;
    static int checkCount;
    static int applyCount;
    static int setCount;
    private int blueLevel;
    private int greenLevel;
    private int redLevel;

    public static void resetTables(int i) {
        paletteBuffer = null;
        tintTable = null;
        int quotient = 125 / ((i - -40) / 32);
    }

    /**
     * Returns null unless mode is -104. The header is a compression byte and a length. Type 0
     * copies the bytes raw, type 1 goes to BzipDecoder, and any other nonzero type goes to
     * inflateInto. An ActorInfo.lastMode of 0 removes the size cap.
     */
    static final byte[] decompress(byte[] data, byte mode) {
        decodeCount++;
        ByteBuffer in = new ByteBuffer(data);
        if (mode != -104) {
            return null;
        }

        int compression = in.readUnsignedByte();
        int size = in.readInt();
        if (size < 0 || ActorInfo.lastMode != 0 && ActorInfo.lastMode < size) {
            throw new RuntimeException();
        }
        if (compression != 0) {
            int expanded = in.readInt();
            // An expanded size out of range is rejected with an exception.
            if (expanded > 10000000 || expanded < 0 || ~ActorInfo.lastMode != -1 && expanded > ActorInfo.lastMode) {
                throw new RuntimeException();
            }

            byte[] out = new byte[expanded];
            if (~compression != -2) {
                // sharedBuffer is one static object, so concurrent callers take turns using it.
                synchronized (WidgetLink.sharedBuffer) {
                    WidgetLink.sharedBuffer.inflateInto(10, in, out);
                }
            } else {
                // 9 equals the header bytes read so far: one byte plus two ints.
                BzipDecoder.decompress(out, expanded, data, size, 9);
            }
            return out;
        } else {
            byte[] out = new byte[size];
            in.readBytes(out, 0, size);
            return out;
        }
    }

    /**
     * Sorts low through high inclusive in ascending order of depth. The middle element is the
     * pivot and is parked at high while the range is partitioned.
     */
    static final void sortByDepth(Actor[] actors, int low, int high) {
        if (low < high) {
            int mid = (low + high) / 2;
            int store = low;
            Actor pivot = actors[mid];
            actors[mid] = actors[high];
            actors[high] = pivot;
            int pivotKey = pivot.depth;
            for (int scan = low; scan < high; scan++) {
                // Adding scan & 1 sends pivot-equal actors left only at odd positions, which
                // splits runs of equal depth between both sides. Example: with pivot 10, depth 10
                // moves left at scan 3 but not at scan 4.
                if (actors[scan].depth < (scan & 1) + pivotKey) {
                    Actor swap = actors[scan];
                    actors[scan] = actors[store];
                    actors[store++] = swap;
                }
            }
            actors[high] = actors[store];
            actors[store] = pivot;
            sortByDepth(actors, low, store - 1);
            sortByDepth(actors, store + 1, high);
        }
    }

    /**
     * Returns true when bit 0x02 or bit 0x20 of flags is set, so 0x20 gives true and 0x41 false.
     * ignored is not read.
     */
    static final boolean isFlagClear(int ignored, int flags, int limit) {
        checkCount++;
        if (limit < 82) {
            tintTable = null;
        }
        if (~(flags & 0x22) == -1) {
            return false;
        }
        return true;
    }

    @Override
    final int[][] computeBlock(int i, boolean enabled) {
        if (!enabled) {
            return null;
        }
        sampleCount++;
        int[][] channels = colorRowCache.getImageSlot(i, 3168);
        // The levels are written only when colorRowCache.missed is set. Otherwise the arrays come
        // back as stored.
        if (colorRowCache.missed) {
            int[] reds = channels[0];
            int[] greens = channels[1];
            int[] blues = channels[2];
            for (int x = 0; ViewSettings.count > x; x++) {
                reds[x] = redLevel;
                greens[x] = greenLevel;
                blues[x] = blueLevel;
            }
        }
        return channels;
    }

    @Override
    final void readSettings(boolean reset, ByteBuffer b, int i) {
        if (i == 0) {
            setColor(0xFF0000, b.readMedium());
        }
        if (reset) {
            paletteBuffer = null;
        }
        applyCount++;
    }

    /**
     * Scales each 8-bit channel by 16 into the range 0 to 4080. For 0x80FF40 this gives red 2048,
     * green 4080 and blue 1024. The shift binds before &, so blue is (color << 4) & 0xff0.
     */
    private final void setColor(int mask, int color) {
        greenLevel = (0xff00 & color) >> 4;
        blueLevel = 0xff0 & color << 4;
        redLevel = (mask & color) >> 12;
        setCount++;
    }

    public ColorGradient() {
        this(0);
    }

    private ColorGradient(int color) {
        super(0, false);
        setColor(0xFF0000, color);
    }
}
