/*
 * Converts a colour image to monochrome by averaging the three channels of input 0 into an array
 * from the row cache. It also holds a static that builds a Panel from a buffer and a helper that
 * nulls its static tables.
 */
package unnamed;

public class TripleAverageMixer extends BaseFilter {
    static RegistryEntry ENTRY;
    public static void releaseResources(byte level) {
        if (level <= 6) {
            createSnapshot(null, false);
        }
        sharedTable = null;
        lookupTable = null;
    }

    static int[] lookupTable = new int[]{-1, 8192, 0, -1, 12288, 10240, 14336, -1, 4096, 6144, 2048};

    static int initCount = 0;

    /**
     * Decodes a Component2 from the buffer first, then reads one more value, so the Panel's fields
     * come from the buffer in that order.
     */
    static final Panel createSnapshot(ByteBuffer buffer, boolean reset) {
        createCount++;
        if (reset) {
            createSnapshot(null, false);
        }
        Component2 entry = ModelLabels.decodeEntry(buffer, (byte) -24);
        int value = buffer.readValue((byte) 99);
        return new Panel(entry.group, entry.model, entry.style, entry.depth, entry.slot, value);
    }

    static boolean isEnabled = false;

    static int createCount = 0;

    static SizeClass sharedTable = new SizeClass(45, 2);

    static int mixCount = 0;

    public TripleAverageMixer() {
        super(1, true);
    }

    /**
     * Returns null for any level below 107 without touching the cache. Otherwise each output value
     * is the truncated mean of the three channels, e.g. 4096, 4096 and 0 give 8192 / 3 = 2730.
     */
    @Override
    final int[] computeRow(int level, int size) {
        mixCount++;
        if (level < 107) {
            return null;
        }
        int[] output = monoRowCache.getPixels(27356, size);
        if (monoRowCache.changed) {
            int[][] channels = getColorInput(-76, 0, size);
            int[] channel0 = channels[0];
            int[] channel1 = channels[1];
            int[] channel2 = channels[2];
            for (int i = 0; ViewSettings.count > i; i++) {
                int value2 = channel2[i];
                int value0 = channel0[i];
                int value1 = channel1[i];
                output[i] = (value2 + value0 + value1) / 3;
            }
        }
        return output;
    }
}
