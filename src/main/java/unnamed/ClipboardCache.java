/*
 * Draws a rectangle outline into the rows of Texture1D.lookupTable. The top and bottom rows go
 * through SceneEntity2.fillArray with left, right and the colour, and each row between them gets
 * only its left and right pixel.
 */
package unnamed;

import java.awt.datatransfer.Clipboard;

public class ClipboardCache {
    static int fillCount;
    static Clipboard clipboard;
    static IntPair palette = new IntPair(21, 15);

    public static void reset(int unused) {
        if (unused != 15)
            reset(15);
        clipboard = null;
        palette = null;
    }

    static final void fillRows(int bottom, int top, int fillColor, int left, int right, byte unused) {
        ClipboardCache.fillCount++;
        if (unused <= 81)
            ClipboardCache.palette = null;
        SceneEntity2.fillArray(left, fillColor, right, Texture1D.lookupTable[top++], 0);
        SceneEntity2.fillArray(left, fillColor, right, Texture1D.lookupTable[bottom--], 0);
        // The two fills moved top down and bottom up by one, so this loop covers only the side
        // rows; ~y >= ~bottom means y <= bottom.
        for (int y = top; ~y >= ~bottom; ++y) {
            int[] row = Texture1D.lookupTable[y];
            row[left] = fillColor;
            row[right] = fillColor;
        }
    }
}
