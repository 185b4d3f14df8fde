/*
 * Generates a two-level pattern row by row, writing 0 or 4096 for each pixel from the pixel's cell
 * and its offset within that cell, using a scale, a period and a threshold read from settings. A
 * row is recomputed only when the row cache reports a change; otherwise the cached array is
 * returned as it is.
 */
package unnamed;

public class StippleFilter extends BaseFilter {
    static int settingsCalls;
    static int rowCalls;
    static SizeClass cache = new SizeClass(122, 10);
    static ArchiveGroup sharedBuffer;
    private int patternPeriod = 1;
    private int threshold = 204;
    private int patternScale = 1;

    public static void releaseCaches(int i) {
        cache = null;
        sharedBuffer = null;
        if (i != 0) {
            releaseCaches(-110);
        }
    }

    public StippleFilter() {
        super(0, true);
    }

    /**
     * patternScale splits x into cells and patternPeriod does the same for y, and the offsets are
     * rescaled by the same factor. With scale 4 and posX 2500, cellX is 10000 >> 12 = 2 and
     * offsetX is 2500 % 1024 * 4 = 1808.
     */
    @Override
    final int[] computeRow(int i, int row) {
        rowCalls++;
        int[] values = monoRowCache.getPixels(27356, row);
        if (monoRowCache.changed) {
            for (int column = 0; ~column > ~Sampler.width; column++) {
                int posX = DefinitionDecoder.cachedIndices[column];
                int posY = MathTables.rowPositions[row];
                int cellX = posX * patternScale >> 12;
                int cellY = posY * patternPeriod >> 12;
                int offsetX = posX % (4096 / patternScale) * patternScale;
                // When the y offset is below threshold, the pixel is 4096 only if (cellX - cellY)
                // reduced to 0..3 equals 1 and the x offset reaches threshold. Otherwise a low x
                // offset alone needs that difference to be 0, and offsets both at or above
                // threshold give 4096.
                if (~(patternPeriod * (posY % (4096 / patternPeriod))) > ~threshold) {
                    cellX -= cellY;
                    for (; ~cellX > -1; cellX += 4) {}
                    for (; cellX > 3; cellX -= 4) {}
                    if (cellX != 1) {
                        values[column] = 0;
                        continue;
                    }
                    if (offsetX < threshold) {
                        values[column] = 0;
                        continue;
                    }
                }
                if (~offsetX > ~threshold) {
                    int phase;
                    for (phase = cellX - cellY; phase < 0; phase += 4) {}
                    for (; ~phase < -4; phase -= 4) {}
                    if (phase > 0) {
                        values[column] = 0;
                        continue;
                    }
                }
                values[column] = 4096;
            }
        }
        if (i <= 107) {
            releaseCaches(-36);
        }
        return values;
    }

    /**
     * Index 0 reads patternScale, 1 reads patternPeriod and 2 reads threshold; other indices read
     * nothing. Scale and period divide 4096 in computeRow, so they must be non-zero.
     */
    @Override
    final void readSettings(boolean bool, ByteBuffer stream, int i) {
        int index = i;
        if (index != 0) {
            if (~index != -2) {
                if (~index == -3) {
                    threshold = stream.readUnsignedShort();
                }
            } else {
                patternPeriod = stream.readUnsignedByte();
            }
        } else {
            patternScale = stream.readUnsignedByte();
        }
        settingsCalls++;
        if (bool) {
            releaseCaches(-119);
        }
    }
}
