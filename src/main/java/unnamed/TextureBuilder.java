/*
 * Holds per-texture layout fields and a chain of LinkNode objects, plus two static helpers. One
 * synthesizes a table of rows through a ToneInstrument; the other picks values from small lookup
 * tables. releaseLinks hands every linked node back to the shared pending stack that LinkNode
 * keeps.
 */
package unnamed;

public class TextureBuilder {
    static HashTable cache;
    static int buildCount;
    static int releaseCount;
    static int sampleCount;
    /** Right clip edge of the 2D fill (LoginScreenBase), beside ClipRegion.frameCount on the left. */
    static int range;
    protected short height;
    protected SceneTile pixelData;
    protected SceneTile palette;
    protected SceneEntity5 image;
    protected SceneLocation colorTable;
    protected short width;
    protected short offsetX;
    protected byte kind;
    protected SceneEntity5 sprite;
    protected TextureBuilder parent;
    protected SceneEntity5 mask;
    protected short offsetY;
    protected LinkNode links;

    static final int[][] buildRasterTable(boolean smooth, int harmonicCount, int rows, int depth, int volume, int reserved, int columns, int guard, float pitch) {
        ++buildCount;
        int[][] table = new int[rows][columns];
        ToneInstrument instrument = new ToneInstrument();
        // pitch is stored as truncated fixed point with 4096 as 1.0, so a pitch of 1.5 becomes
        // 6144.
        instrument.pitch = (int)(4096.0f * pitch);
        instrument.smooth = smooth;
        instrument.depth = depth;
        if (guard < 114) {
            TextureBuilder.sampleTable(true, 108, -17);
        }
        instrument.volume = volume;
        instrument.harmonicCount = harmonicCount;
        instrument.finishSettings(7);
        CubeMapTexture.resizeLookup(485964236, rows, columns);
        int row = 0;
        while (~rows < ~row) {
            // Each row of table is filled in place by one synthesize call with its row index.
            instrument.synthesize(row, table[row], -52);
            ++row;
        }
        return table;
    }

    public static void clearCache(int guard) {
        cache = null;
        if (guard != 4096) {
            cache = null;
        }
    }

    static final int sampleTable(boolean flag, int index, int type) {
        ++sampleCount;
        if (flag) {
            cache = null;
        }
        // index & 3 keeps the index within 0 to 3, so index 6 reads entry 2 and -1 reads entry 3.
        // Types 1 and 3 read blockSizes; any other type reads bitMasks.
        if (~type == -2) return SyncBlock.blockSizes[3 & index];
        if (type == 3) return SyncBlock.blockSizes[3 & index];
        return LightmapPass.bitMasks[3 & index];
    }

    final void releaseLinks(int guard) {
        if (guard > -82) {
            this.offsetX = -117;
        }
        while (this.links != null) {
            // previous is saved first because link() replaces it with the old head of the stack.
            LinkNode previous = this.links.previous;
            this.links.link(-20952);
            this.links = previous;
        }
        ++releaseCount;
    }

    TextureBuilder(int kind) {
        this.kind = (byte)kind;
    }

    static {
        cache = new HashTable(16);
    }
}
