/*
 * Holds a block's width, byte-narrowed origin, level and flags, plus the palette and tile arrays
 * given to the constructor.
 */
package unnamed;

public class MapBlock extends LinkedNode {

    protected int width;
    protected byte originX;
    protected byte originY;
    protected byte level;
    protected int[] palette;
    protected byte[] tileData;
    protected byte flags;

    MapBlock(int originY, int level, int width, int originX, int flags, int[] palette, byte[] tileData) {
        // Each cast keeps only the low eight bits, so 200 becomes -56.
        this.originY = (byte)originY;
        this.level = (byte)level;
        this.width = width;
        this.originX = (byte)originX;
        this.flags = (byte)flags;
        this.palette = palette;
        this.tileData = tileData;
    }
}
