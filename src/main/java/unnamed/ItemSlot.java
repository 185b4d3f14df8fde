/*
 * Holds one slot's placement (slot index, offsets, size, transparency) and offers static helpers
 * that read small lookup tables, count listed ids that have a group file in two stores, and fetch
 * a per-index stack count from an ItemTable. bufferPool and modelCache are created when the class
 * loads and can be set to null by clearCaches, or by countItems when flush is set;
 * lookupTableValue, countItems and getStackCount each bump their own call counter.
 */
package unnamed;

public class ItemSlot extends BaseNode {

    protected int offsetX;
    protected int width;
    protected int height;
    static IntPair bufferPool;
    protected boolean transparent;
    static PoolableNode[] modelCache;
    protected int offsetY;
    protected int slot;
    static int lookupCount;
    static int valueCount;
    static int countCount;
    static int stackCount;

    static {
        // This block runs once at class load, so after clearCaches both fields stay null until
        // something assigns them again.
        bufferPool = new IntPair(20, 8);
        modelCache = new PoolableNode[300];
    }

    static final int lookupTableValue(int value, int mode, int key) {
        valueCount++;
        // Mode 1 or 3 reads levelSteps, and any other mode reads bitMasks. value & 3 keeps the
        // index in 0..3, so -1 maps to 3.
        if (~mode != -2 && ~mode != -4) {
            return LightmapPass.bitMasks[value & 3];
        }
        return TerrainBlender.levelSteps[value & 3];
    }

    static final int countItems(boolean exact, boolean flush) {
        // flush drops modelCache before any other check, even when the method then returns 0.
        if (flush) {
            modelCache = null;
        }
        countCount++;
        if (RenderStateBase.sharedInts == null) {
            return 0;
        }
        // A non-exact request with cachedTable present skips the lookups and returns twice the
        // list length, the most the loop below could reach: 5 ids give 10.
        if (!exact && ValueRecord.cachedTable != null) {
            return RenderStateBase.sharedInts.length * 2;
        }
        int count = 0;
        // Each id is tested in both stores and counted once per store that has it, so an id found
        // in both adds 2.
        for (int i = 0; i < RenderStateBase.sharedInts.length; i++) {
            int itemId = RenderStateBase.sharedInts[i];
            if (StippleFilter.sharedBuffer.hasGroupFile(itemId, (byte) 63)) {
                count++;
            }
            if (DecayToneSynth.outputSink.hasGroupFile(itemId, (byte) 63)) {
                count++;
            }
        }
        return count;
    }

    static final int getStackCount(int stackIndex, ItemTable item, int key) {
        stackCount++;
        // The item passes only if the flag holder reports the bit for stackIndex or stackOverride
        // is set; otherwise -1 is returned before key is looked at.
        if (!client.getFlagHolder(item).isBitShifted((byte) -96, stackIndex) && item.stackOverride == null) {
            return -1;
        }
        // Once the item has passed, any key but 7113 yields a fixed 116.
        if (key != 7113) {
            return 116;
        }
        // No stackCounts array, or an index at or past its end, gives -1.
        if (item.stackCounts != null && stackIndex < item.stackCounts.length) {
            return item.stackCounts[stackIndex];
        }
        return -1;
    }

    static int bitwiseAnd(int i, int j) {
        return i & j;
    }

    public static void clearCaches(byte var) {
        bufferPool = null;
        modelCache = null;
    }

    ItemSlot(int slot, int offsetX, int width, int height, int offsetY, boolean transparent) {
        this.offsetY = offsetY;
        this.offsetX = offsetX;
        this.transparent = transparent;
        this.height = height;
        this.slot = slot;
        this.width = width;
    }
}
