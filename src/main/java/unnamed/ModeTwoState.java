/*
 * A RenderPass whose value must lie in 0..4 with a default of 3, together with static tables: a
 * 65536-entry cache, 100 timestamps, a 13-row neighborTable and a character hash. validate repairs
 * the value only when called with a flag below -35, while setValue stores any value. releaseArrays
 * and getState(true) set shared static arrays to null, so the change reaches every instance.
 */
package unnamed;

public class ModeTwoState extends RenderPass {
    static int createCount;
    static int sizeCount;
    static int frameCount;
    /** The key and value entries the server sets (GameLoop, type 1), by key: a short, as the settings file (ShapeBase.clearStatics) writes it back. */
    static int[] cache = new int[65536];
    static SessionInfo[] tileArray;
    static int flagCount2;
    static int slotCount;
    static int hashCount;
    static int indexCount;
    static long[] timeStamps = new long[100];
    static int updateCount2;
    /**
     * Rows range from 3 to 8 entries and some repeat a value, such as the two 9s in the tenth row.
     * Every entry lies within 0..11.
     */
    static int[][] neighborTable = new int[][]{
            new int[]{2, 4, 6, 0},
            new int[]{0, 2, 3, 5, 6, 4},
            new int[]{0, 1, 4, 5},
            new int[]{4, 6, 0, 2},
            new int[]{2, 4, 0},
            new int[]{0, 2, 4},
            new int[]{6, 0, 1, 2, 4, 5},
            new int[]{0, 1, 2, 4, 6, 7},
            new int[]{4, 7, 6, 0},
            new int[]{0, 8, 6, 1, 9, 2, 9, 4},
            new int[]{2, 9, 4, 0, 8, 6},
            new int[]{2, 11, 3, 7, 10, 10, 6, 6},
            new int[]{2, 4, 6, 0}
    };

    static final int hashChar(byte flag, int index, char ch) {
        hashCount++;
        // Shifting the code left by 4 leaves the low bit free. Upper- and title-case letters are
        // lowered first and then add 1 into that bit, so 'a' (97) gives 1552 and 'A' gives 1553.
        int result = ch << 4;
        if (Character.isUpperCase(ch) || Character.isTitleCase(ch)) {
            result = (Character.toLowerCase(ch) << 4) - -1;
        }
        // Flags below 92 discard the hash and return 105.
        return flag < 92 ? 105 : result;
    }

    public static void releaseArrays(int num) {
        ModeTwoState.tileArray = null;
        if (num != -14965) {
            releaseArrays(-39);
        }
        neighborTable = null;
        ModeTwoState.cache = null;
        ModeTwoState.timeStamps = null;
    }

    ModeTwoState(int id, RankCompare monitor) {
        super(id, monitor);
    }

    ModeTwoState(RankCompare monitor) {
        super(monitor);
    }

    final int getState(boolean bool) {
        createCount++;
        if (bool) {
            // Passing true sets the shared cache to null for every instance before the value is
            // returned.
            ModeTwoState.cache = null;
        }
        return this.stateValue;
    }

    @Override
    final void validate(byte bool) {
        // Flags of -35 and above do nothing, not even the counter. Otherwise a value below 0 (~v >
        // -1) or above 4 becomes 3.
        if (bool < -35) {
            if (~this.stateValue > -1 || this.stateValue > 4) {
                this.stateValue = getDefaultValue(0);
            }
            updateCount2++;
        }
    }

    @Override
    final int getSupportLevel(int level, byte flag) {
        if (flag != 54) {
            return -103;
        }

        flagCount2++;
        return 1;
    }

    @Override
    final void setValue(boolean flag, int index) {
        if (flag) {
            ModeTwoState.sizeCount = -107;
        }
        // There is no range check here; validate brings out-of-range values back to the
        // default.
        this.stateValue = index;
        indexCount++;
    }

    @Override
    final int getDefaultValue(int i) {
        // Only 0 gives the default 3; any other argument returns -59 without counting.
        if (i != 0) {
            return -59;
        }
        slotCount++;
        return 3;
    }
}
