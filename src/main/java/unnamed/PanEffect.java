/*
 * Builds a fixed-point row, with 4096 standing for 1.0, from a value per position
 * (DefinitionDecoder.cachedIndices) and a value per row (MathTables.sineTable), shaped by
 * threshold. computeRow refills the cached row only when monoRowCache reports a change, so
 * readSettings must set threshold before a row is built. computePan is a separate static helper
 * that orders two entries by up to two keys through ScriptEntry.compareEntries.
 */
package unnamed;

public class PanEffect extends BaseFilter {
    static TextureUploader emptyLabel;
    static int applyCount;
    static int sampleCount;
    private int threshold;
    static int resetCount;
    static int mixCount;

    static final int computePan(EntityNode left, int leftRange, int rightRange, boolean leftNeg, int guard, EntityNode right, boolean rightNeg) {
        PanEffect.mixCount++;
        if (guard < 14)
            computePan(null, -49, -123, false, -125, null, true);
        // A non-zero first result decides the order and is negated when rightNeg is true, so 5
        // becomes -5. A zero first result with rightRange -1 gives 0. Otherwise the second key
        // decides, negated when leftNeg is true.
        int leftPan = ScriptEntry.compareEntries(left, rightNeg, right, leftRange, 1);
        if (~leftPan != -1) {
            if (!rightNeg) {
                return leftPan;
            }
            return -leftPan;
        } else if (rightRange == -1) {
            return 0;
        }

        int rightPan = ScriptEntry.compareEntries(left, leftNeg, right, rightRange, 1);
        if (!leftNeg) {
            return rightPan;
        } else {
            return -rightPan;
        }
    }

    public static void resetLabel(byte b) {
        int ratio = 24 / ((-81 - b) / 34);
        PanEffect.emptyLabel = null;
    }

    public PanEffect() {
        super(0, true);
        this.threshold = 585;
    }

    @Override
    final int[] computeRow(int sampleIndex, int count) {
        PanEffect.sampleCount++;
        if (sampleIndex <= 107) {
            computePan(null, 60, -47, true, -23, null, true);
        }
        int[] curve = monoRowCache.getPixels(27356, count);
        if (monoRowCache.changed) {
            int amp = MathTables.sineTable[count];

            for (int index = 0; ~index > ~ViewSettings.count; ++index) {
                int angle = DefinitionDecoder.cachedIndices[index];
                // Example with the default threshold 585: angle 1000 and amp 2048 take this
                // branch, delta is 1048, and (1048 << 12) / 1463 = 2934, so the value is 4096 -
                // 2934 = 1162.
                if (~angle < ~threshold && angle < 4096 + -threshold && amp > 2048 + -threshold && amp < threshold + 2048) {
                    int delta = 2048 + -angle;
                    curve[index] = 4096 + -(((~delta <= -1 ? delta : -delta) << 12) / (-threshold + 2048));
                } else if (-threshold + 2048 < angle && ~angle > ~(2048 + threshold)) {
                    int delta = -2048 + amp;
                    curve[index] = ((~delta > -1 ? -delta : delta) - threshold << 12) / (-threshold + 2048);
                } else if (~threshold >= ~amp && amp <= -threshold + 4096) {
                    if (~threshold >= ~angle && ~angle >= ~(-threshold + 4096)) {
                        curve[index] = 0;
                    } else {
                        int delta = 2048 - amp;
                        curve[index] = -(((~delta <= -1 ? delta : -delta) << 12) / (-threshold + 2048)) + 4096;
                    }
                } else {
                    int delta = -2048 + angle;
                    curve[index] = ((delta < 0 ? -delta : delta) - threshold << 12) / (-threshold + 2048);
                }
            }
        }

        return curve;
    }

    @Override
    final void readSettings(boolean reset, ByteBuffer stream, int field) {
        PanEffect.applyCount++;
        switch (field) {
            case 0:
                threshold = stream.readUnsignedShort();
            default:
        }
        // With reset true the method calls itself once with field 11, which changes nothing but
        // adds to applyCount a second time.
        if (reset) {
            readSettings(false, null, 11);
        }
    }

    static {
        PanEffect.emptyLabel = new TextureUploader("", 17);
    }
}
