/*
 * Fills each row with one wave value per pixel: a diagonal ramp for shape 0 or the distance from
 * the centre scaled by π for other shapes, multiplied by amplitude, wrapped to 0..4095 and then
 * shaped by mode. Static helpers test flag bits, unlink the first registry node owned by an actor,
 * and pick the current level.
 */
package unnamed;

public class WaveFilter extends BaseFilter {
    static int testCount;
    static int settingsTally;
    static int removeCount;
    static int finishCount2;
    static int rowTally;
    static ArchiveGroup cache2;
    static int idCount;
    static int limit = 1400;
    private int amplitude = 1;
    private int mode;
    private int shape = 0;

    /**
     * A non-zero flag returns true at once. Otherwise bits needs 0x02 or 0x20 set, so 37 (0x25)
     * passes through 0x20.
     */
    static final boolean matchesFlags(int flag, int unused, int bits) {
        if (flag != 0) {
            return true;
        }
        testCount++;
        if ((bits & 0x22) == 0) {
            return false;
        }
        return true;
    }

    public static void clearCache(byte b) {
        cache2 = null;
        if (b != -113) {
            limit = 33;
        }
    }

    /**
     * Stops at the first node whose owner is m by reference, removing its stream from
     * DataCache.activeSet before unlinking it; later nodes with the same owner stay in the list.
     */
    static final void removeFromList(int i, ActorEntry m) {
        if (i >= -83) {
            cache2 = null;
        }
        removeCount++;
        SceneEntity4Node node = (SceneEntity4Node) NodeRegistry.entries.getFirst(65280);
        while (node != null) {
            if (node.owner != m) {
                node = (SceneEntity4Node) NodeRegistry.entries.next(16776960);
                continue;
            }
            if (node.stream != null) {
                DataCache.activeSet.remove(node.stream);
                node.stream = null;
            }
            node.unlink((byte) 86);
            break;
        }
    }

    /**
     * Mode 1 returns NodeIterator.currentLevel; any other mode returns ArrayRecycler.defaultLevel.
     */
    static final int getCurrentLevel(byte b) {
        if (b != 100) {
            matchesFlags(53, -123, 37);
        }
        idCount++;
        if (~ModeZeroState.mode == -2) {
            return NodeIterator.currentLevel;
        }
        return ArrayRecycler.defaultLevel;
    }

    public WaveFilter() {
        super(0, true);
        mode = 0;
    }

    @Override
    final int[] computeRow(int i, int row) {
        rowTally++;
        if (i <= 107) {
            amplitude = -17;
        }
        int[] values = monoRowCache.getPixels(27356, row);
        if (monoRowCache.changed) {
            int posY = MathTables.rowPositions[row];
            // Both coordinates are centred on 2048 and halved before the radial distance is taken.
            int centredY = posY - 2048 >> 1;
            for (int column = 0; column < Sampler.width; column++) {
                int posX = DefinitionDecoder.cachedIndices[column];
                int centredX = -2048 + posX >> 1;
                int wave;
                if (shape == 0) {
                    wave = amplitude * (-posY + posX);
                } else {
                    // The distance is worked out in 12-bit fixed point: centredX 1024 and centredY
                    // 0 give 256 after >> 12, then a square root of 0.25 and 1024, which amplitude
                    // 1 and π turn into 3216.
                    wave = (int) (3.141592653589793 * ((int) (Math.sqrt((centredX * centredX + centredY * centredY >> 12) / 4096.0F)
                            * 4096.0) * amplitude));
                }
                // Subtracting the high bits leaves wave & 0xfff even when wave is negative, so
                // -100 becomes 3996.
                int value = wave - (~0xfff & wave);
                // Mode 2 folds the sawtooth into a triangle that peaks at 4096 when value is 2048
                // and falls to 0 at both ends. Mode 0 runs it through SineTable, shifted up by
                // 4096 and halved, and other modes keep the sawtooth.
                if (~mode != -1) {
                    if (mode == 2) {
                        value -= 2048;
                        if (value < 0) {
                            value = -value;
                        }
                        value = 2048 + -value << 1;
                    }
                } else {
                    value = SineTable.values[(value & 0xffd) >> 4] - -4096 >> 1;
                }
                values[column] = value;
            }
        }
        return values;
    }

    /**
     * Settings are read only when bool is false: index 0 sets shape, 1 sets mode and 3 sets
     * amplitude, and other indices are ignored.
     */
    @Override
    final void readSettings(boolean bool, ByteBuffer stream, int i) {
        WaveFilter.settingsTally++;
        if (!bool) {
            int index = i;
            if (index == 0) {
                shape = stream.readUnsignedByte();
                return;
            }
            if (~index == -2) {
                mode = stream.readUnsignedByte();
                return;
            }
            if (~index == -4) {
                amplitude = stream.readUnsignedByte();
            }
        }
    }

    @Override
    final void finishSettings(int i) {
        finishCount2++;
        ActiveContext.prepare((byte) 54);
        if (i != 7) {
            limit = -19;
        }
    }
}
