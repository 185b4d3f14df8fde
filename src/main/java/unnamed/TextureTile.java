/*
 * Holds a four-corner tile: its corner coordinates, four colours, opacity and flags, with a few
 * values pre-shifted by EntryCache.precisionShift. Also holds static scratch state that reset
 * drops.
 */
package unnamed;

import java.awt.Image;

public class TextureTile {

    static Image image;
    static int[] scratchPixels = new int[1024];
    static boolean loaded = false;
    static PlaneTracker planeTracker = new PlaneTracker();
    protected short[] widths;
    protected int[] xCoords;
    protected short[] alphaMasks;
    protected short[] colorMasks;
    protected int[] yCoords;
    protected short startX;
    protected short startY;
    protected short originY;
    protected int[] colors = new int[4];
    protected short originX;
    protected byte opacity;
    protected byte flags;

    public static void reset(boolean clearAll) {
        image = null;
        scratchPixels = null;
        planeTracker = null;
        if (!clearAll) {
            scratchPixels = null;
        }

    }

    TextureTile(int opacity, int flags, int x0, int x1, int x2, int x3, int y0, int y1, int y2, int y3, int color0, int color1, int color2, int color3) {
        this.flags = (byte) flags;
        // opacity and flags are narrowed to byte, so 200 is stored as -56.
        this.opacity = (byte) opacity;
        this.yCoords = new int[4];
        this.xCoords = new int[4];
        this.xCoords[3] = x3;
        this.xCoords[0] = x0;
        this.xCoords[2] = x2;
        this.xCoords[1] = x1;
        this.yCoords[3] = y3;
        this.yCoords[0] = y0;
        this.yCoords[2] = y2;
        this.yCoords[1] = y1;
        this.colors[0] = color0;
        this.colors[2] = color2;
        this.colors[1] = color1;
        // originX and startY come from x0 and x2, and startX and originY from color0 and color2,
        // each shifted right by EntryCache.precisionShift. With a shift of 7, 1280 becomes 10.
        this.originX = (short) (x0 >> EntryCache.precisionShift);
        this.colors[3] = color3;
        this.startY = (short) (x2 >> EntryCache.precisionShift);
        this.startX = (short) (color0 >> EntryCache.precisionShift);
        // widths, alphaMasks and colorMasks start as four zeros each.
        this.widths = new short[4];
        this.originY = (short) (color2 >> EntryCache.precisionShift);
        this.alphaMasks = new short[4];
        this.colorMasks = new short[4];
    }

}
