/*
 * Scales the three channel rows of its input by three fixed-point gains, where 4096 stands for
 * 1.0, and caches the scaled rows by row index. readSettings loads the gains from a byte stream
 * before computeBlock is called. computeBlock recomputes a row only when the cache misses. The
 * static fields hold counters and a 64-character table that the static block builds once.
 */
package unnamed;

public class GainEnvelope extends BaseFilter {
    /**
     * After readSettings each gain is an unsigned 16-bit value, so a channel can be scaled up to
     * about 16 times (65535 / 4096).
     */
    private int gainC;
    private int gainB;
    private int gainA;
    static int resetCount;
    static String[] keys;
    private static char[] base64Alphabet;
    static int updateCount;
    static int readCount;
    static int lastFlag;
    static String[] labels;

    /**
     * labels is cleared on every call, but base64Alphabet and keys are cleared only when i is -29
     * or lower.
     */
    public static void clearCaches(int i) {
        GainEnvelope.labels = null;
        if (i <= -29) {
            GainEnvelope.base64Alphabet = null;
            GainEnvelope.keys = null;
        }
    }

    public GainEnvelope() {
        super(1, false);
        this.gainA = this.gainB = this.gainC = 4096;
    }

    @Override
    final int[][] computeBlock(int k, boolean reset) {
        if (!reset) {
            GainEnvelope.base64Alphabet = null;
        }
        GainEnvelope.updateCount++;
        int[][] gains = colorRowCache.getImageSlot(k, 3168);
        // On a hit, the rows already cached for k are returned without reading the input.
        if (colorRowCache.missed) {
            int[][] factors = getColorInput(-63, 0, k);
            int[] rowA = factors[0];
            int[] rowB = factors[1];
            int[] rowC = factors[2];
            int[] outA = gains[0];
            int[] outB = gains[1];
            int[] outC = gains[2];

            for (int i = 0; ~i > ~ViewSettings.count; ++i) {
                int v1 = rowA[i];
                int v3 = rowC[i];
                int v2 = rowB[i];
                // Each channel is its input scaled by its gain; for example, gainA 4096 with a
                // value of 2048 gives 2048.
                if (v1 == v3 && v2 == v3) {
                    // All three inputs are equal here, so the swapped operands in this branch give
                    // the same values as the else branch.
                    outA[i] = this.gainA * v1 >> 12;
                    outB[i] = v3 * this.gainB >> 12;
                    outC[i] = v2 * this.gainC >> 12;
                } else {
                    outA[i] = this.gainA * v1 >> 12;
                    outB[i] = this.gainB * v2 >> 12;
                    outC[i] = this.gainC * v3 >> 12;
                }
            }
        }

        return gains;
    }

    @Override
    final void readSettings(boolean bl, ByteBuffer stream, int opcode) {
        if (bl) {
            GainEnvelope.lastFlag = -61;
        }
        // Opcodes other than 0, 1 and 2 change no gain but still add to readCount.
        switch (opcode) {
            case 0:
                gainA = stream.readUnsignedShort();
                break;
            case 1:
                gainB = stream.readUnsignedShort();
                break;
            case 2:
                gainC = stream.readUnsignedShort();
        }

        GainEnvelope.readCount++;
    }

    static {
        GainEnvelope.base64Alphabet = new char[64];

        // A-Z, a-z, 0-9, '+', '/'
        for (int index = 0; ~index > -27; ++index) {
            GainEnvelope.base64Alphabet[index] = (char) (65 + index);
        }

        for (int index = 26; ~index > -53; ++index) {
            GainEnvelope.base64Alphabet[index] = (char) (97 + index - 26);
        }

        for (int index = 52; ~index > -63; ++index) {
            GainEnvelope.base64Alphabet[index] = (char) (index - 4);
        }

        GainEnvelope.base64Alphabet[62] = '+';
        GainEnvelope.base64Alphabet[63] = '/';
        GainEnvelope.lastFlag = 0;
        GainEnvelope.resetCount = 0;
        GainEnvelope.keys = new String[5];
    }
}
