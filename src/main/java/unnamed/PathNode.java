/*
 * A node with a layer, depth, owner and state flags, plus static helpers: a location-entry lookup
 * with optional variant selection, a sort of values by long keys, a tile-range clearance test and
 * a string read from a buffer. isPathClear bumps PathStats.sizeCounter on each true result.
 */
package unnamed;

public class PathNode extends BaseNode {

    protected int depth;
    protected boolean active;
    protected boolean locked;
    protected CachedOggSource owner;
    protected boolean dirty;
    protected boolean hidden;
    protected int layer;
    static int nameCount;
    static int findCount;
    static int pathCount;
    static int sortCount;
    static boolean visibleFlag = false;

    static final ItemTable findLocEntry(int key, int variant, int id) {
        findCount++;
        if (key != -101) {
            isPathClear(-24, 50, (byte) 32, null, 92, -119, -58);
        }
        ItemTable entry = WidgetLinker.lookupEntry((byte) 107, id);
        // variant -1 returns the base entry as it is, even when it is null.
        if (~variant == 0) {
            return entry;
        }
        // A missing entry or variants array, or a variant at or past the array's end, gives null.
        if (entry == null || entry.variants == null || ~variant <= ~entry.variants.length) {
            return null;
        }
        return entry.variants[variant];
    }

    static final void sortByKeys(int key, long[] sortKeys, int[] sortValues) {
        ArraySorter.sort((byte) -114, sortKeys.length - 1, sortValues, sortKeys, 0);
        sortCount++;
        int dontCare = -117 / ((-key + 64) / 43);
    }

    static final boolean isPathClear(int x, int y, byte key, Circle circle, int z, int plane, int level) {
        pathCount++;
        // Both global switches must be on, and Cell.progress must reach 100, before any tile is
        // checked.
        if (!Flags.enabled || !LegacyMarker.legacyMode) {
            return false;
        }
        if (key >= -124) {
            isPathClear(-69, -122, (byte) -125, null, -41, 6, 98);
        }
        if (~Cell.progress > -101) {
            return false;
        }
        // A one-tile range goes through markTileFlag instead of scanning tileFlags.
        if (plane == y && z == x) {
            if (!RenderHelper.markTileFlag(true, x, level, plane)) {
                return false;
            }
            if (!SceneTile.isVisibleTo(circle, (byte) 93)) {
                return false;
            }
            PathStats.sizeCounter++;
            return true;
        }
        // Both bounds are inclusive: plane 2, y 3, x 5, z 5 checks tiles (2,5) and (3,5) on level;
        // if plane exceeds y nothing is scanned and only visibility decides.
        for (int tileX = plane; tileX <= y; tileX++) {
            for (int tileY = x; ~z <= ~tileY; tileY++) {
                if (TerrainRenderer.tileFlags[level][tileX][tileY] == -ItemContainerLoader.resetCount) {
                    return false;
                }
            }
        }
        if (!SceneTile.isVisibleTo(circle, (byte) 94)) {
            return false;
        }
        PathStats.sizeCounter++;
        return true;
    }

    static final String formatName(byte var, ByteBuffer buffer) {
        nameCount++;
        if (var != -72) {
            return null;
        }
        return BitPacker.readString(buffer, 32767, -24709);
    }

    PathNode(int layer, CachedOggSource owner, int depth, boolean locked) {
        this.locked = locked;
        this.layer = layer;
        this.owner = owner;
        this.depth = depth;
    }
}
