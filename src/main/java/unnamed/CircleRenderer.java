/*
 * Fills a ring into the pixel rows of DisplayModeTag.rows using two integer midpoint circle walks
 * that share one row counter: one walk follows the outer radius and the other follows the inner
 * radius, which is radius minus thickness. Each step draws the pair of rows at distance row above
 * and below centerY. Whenever the outer x shrinks, it also draws the pair at distance outerX,
 * which covers the other octant. Each span edge is passed through Interpolator.clamp with the
 * horizontal clip edges, and each row is tested against ClipLimits.top and ClipBounds.bottom
 * before it is filled as outer, inner and outer spans. The inner walk records in
 * WebLinkToneSynth.cachedArray the row it had reached at each inner x, so that the other octant
 * can look up its inner edge.
 */
package unnamed;

public class CircleRenderer {
    static RegistryEntry ENTRY;

    static Config bitmapConfig = new Config(6, 0, 4, 2);
    /**
     * Incremented once per drawCircle call.
     */
    static int drawCount;
    static SizeClass lookupTable;
    static int clipCount;
    static int offsetCount = 0;
    /** The byte PacketSender.sendRequest writes after the request text (nothing sets it yet). */
    static int requestValue;

    // Draws a filled ring: outerColor between the radii, innerColor inside the inner radius.
    static final void drawCircle(int thickness, int innerColor, int outerColor, int centerX, int check, int radius, int centerY) {
        drawCount++;
        WidgetLink.ensureBuffer(radius, -126);
        int row = 0;
        int innerRadius = radius + -thickness;
        // With check equal to -1 this test reads innerRadius < 0 (~x > -1), so a thickness larger
        // than radius is raised to 0 and the ring becomes a solid disc of outerColor.
        if(~innerRadius > check)
            innerRadius = 0;
        int outerX = radius;
        // Each error term starts at minus its radius and is raised by the odd numbers 1, 3, 5, ...
        // held in outerStep and innerStep, so after row steps it has grown by row squared. Once
        // the term is non-negative, x drops by one and twice the new x is taken off. Example:
        // radius 2 gives -1 at row 1, so x stays 2; it then gives 2 at row 2, so x becomes 1 and
        // the error returns to 0.
        int outerError = -radius;
        // innerX counts down from innerRadius, and each drop stores the current row at
        // cachedArray[innerX], so indices innerRadius - 1 down to 0 are filled in order.
        int innerX = innerRadius;
        int innerError = -innerRadius;
        int outerStep = -1;
        // ~a <= ~b is the same as a >= b, so the centre row is drawn only when it lies between
        // ClipLimits.top and ClipBounds.bottom; the row and column tests below use the same
        // inversion.
        if(~centerY <= ~ClipLimits.top && ClipBounds.bottom >= centerY) {
            int[] pixels = DisplayModeTag.rows[centerY];
            int left = (Interpolator.clamp(IndexTable.clipLeft,
                            IndexTable2.clipRight, 929798380, centerX + -radius));
            int right = (Interpolator.clamp(IndexTable.clipLeft,
                            IndexTable2.clipRight, check ^ 0xc8946713, centerX + radius));
            int innerLeft = (Interpolator.clamp(IndexTable.clipLeft,
                            IndexTable2.clipRight, 929798380, centerX + -innerRadius));
            int innerRight = (Interpolator.clamp(IndexTable.clipLeft,
                            IndexTable2.clipRight, 929798380, centerX + innerRadius));
            // The centre row is split at innerLeft and innerRight into an outer span, an inner
            // span and another outer span.
            SceneEntity2.fillArray(innerLeft, outerColor, left, pixels, ~check);
            SceneEntity2.fillArray(innerRight, innerColor, innerLeft, pixels, check + 1);
            SceneEntity2.fillArray(right, outerColor, innerRight, pixels, check + 1);
        }
        int innerStep = -1;
        // row counts outward from the centre; the loop ends once row reaches outerX, where the two
        // octants meet.
        while(outerX > row) {
            outerStep += 2;
            innerStep += 2;
            innerError += innerStep;
            outerError += outerStep;
            // ~innerError <= -1 means innerError >= 0, and the innerX >= 1 guard keeps the
            // cachedArray index from dropping below 0.
            if(~innerError <= -1 && innerX >= 1) {
                innerX--;
                WebLinkToneSynth.cachedArray[innerX] = row;
                innerError -= innerX << 1;
            }
            row++;
            // When the outer x shrinks, the rows at distance outerX are drawn with half-width row,
            // which is the same circle point mirrored across the diagonal. outerX drops at most
            // once per iteration, so each such pair of rows is drawn only once.
            if(~outerError <= -1) {
                outerX--;
                outerError -= outerX << 1;
                int outerTop = centerY + -outerX;
                int outerBottom = outerX + centerY;
                // This proceeds when outerTop..outerBottom overlaps the clip band; each of the two
                // rows is then tested on its own before its array is fetched.
                if(~ClipLimits.top >= ~outerBottom && ClipBounds.bottom >= outerTop)
                    if(innerRadius > outerX) {
                        // cachedArray[outerX] holds the row at which the inner walk reached x =
                        // outerX, and by symmetry that row is the inner half-width at distance
                        // outerX.
                        int innerOffset = WebLinkToneSynth.cachedArray[outerX];
                        int right = (Interpolator.clamp(IndexTable.clipLeft,
                                        IndexTable2.clipRight, 929798380, (centerX - -row)));
                        int left = (Interpolator.clamp(IndexTable.clipLeft,
                                        IndexTable2.clipRight, 929798380, centerX + -row));
                        int innerRight = (Interpolator.clamp(IndexTable.clipLeft, IndexTable2.clipRight, 929798380, centerX - -innerOffset));
                        int innerLeft = (Interpolator.clamp(IndexTable.clipLeft, IndexTable2.clipRight, 929798380, -innerOffset + centerX));
                        if(~outerBottom >= ~ClipBounds.bottom) {
                            int[] pixels = (DisplayModeTag.rows[outerBottom]);
                            SceneEntity2.fillArray(innerLeft, outerColor, left, pixels, 0);
                            SceneEntity2.fillArray(innerRight, innerColor, innerLeft, pixels, check + 1);
                            SceneEntity2.fillArray(right, outerColor, innerRight, pixels, ~check);
                        }
                        if(outerTop >= ClipLimits.top) {
                            int[] pixels = (DisplayModeTag.rows[outerTop]);
                            SceneEntity2.fillArray(innerLeft, outerColor, left, pixels, 0);
                            SceneEntity2.fillArray(innerRight, innerColor, innerLeft, pixels, 0);
                            SceneEntity2.fillArray(right, outerColor, innerRight, pixels, 0);
                        }
                    } else {
                        int right = (Interpolator.clamp(IndexTable.clipLeft,
                                        IndexTable2.clipRight, 929798380, (centerX - -row)));
                        int left = (Interpolator.clamp(IndexTable.clipLeft,
                                        IndexTable2.clipRight, 929798380, centerX + -row));
                        if(outerBottom <= ClipBounds.bottom)
                            SceneEntity2.fillArray(right,
                                    outerColor, left,
                                    DisplayModeTag.rows[outerBottom], ~check);
                        if(~outerTop <= ~ClipLimits.top) {
                            SceneEntity2.fillArray(right,
                                    outerColor, left,
                                    DisplayModeTag.rows[outerTop], 0);
                        }
                    }
            }
            // The main pair of rows, at distance row above and below the centre, uses outerX as
            // its half-width.
            int rowTop = -row + centerY;
            int rowBottom = row + centerY;
            if(~rowBottom <= ~ClipLimits.top && rowTop <= ClipBounds.bottom) {
                int rightEdge = centerX + outerX;
                int leftEdge = -outerX + centerX;
                // The pair is skipped when leftEdge..rightEdge lies wholly outside
                // IndexTable.clipLeft..IndexTable2.clipRight.
                if(~IndexTable.clipLeft >= ~rightEdge
                        && ~IndexTable2.clipRight <= ~leftEdge) {
                    int right = (Interpolator.clamp(IndexTable.clipLeft,
                                    IndexTable2.clipRight, 929798380, rightEdge));
                    int left = (Interpolator.clamp(IndexTable.clipLeft,
                                    IndexTable2.clipRight, 929798380, leftEdge));
                    // Once row reaches innerRadius the inner circle no longer covers these rows,
                    // so both rows get a single outerColor span and continue skips the split.
                    if(innerRadius <= row) {
                        if(ClipBounds.bottom >= rowBottom)
                            SceneEntity2.fillArray(right,
                                    outerColor, left,
                                    DisplayModeTag.rows[rowBottom], 0);
                        if(~rowTop <= ~ClipLimits.top)
                            SceneEntity2.fillArray(right,
                                    outerColor, left,
                                    DisplayModeTag.rows[rowTop], 0);
                        continue;
                    }
                    // innerX starts above row and only drops by one at a time, so once it is below
                    // row it has already stored cachedArray[row]; until then innerX is itself the
                    // inner half-width.
                    int innerOffset = row <= innerX ? innerX : WebLinkToneSynth.cachedArray[row];
                    int innerRight = (Interpolator.clamp(IndexTable.clipLeft, IndexTable2.clipRight, 929798380, innerOffset + centerX));
                    int innerLeft = (Interpolator.clamp(IndexTable.clipLeft,
                                    IndexTable2.clipRight, check + 929798381, centerX + -innerOffset));
                    if(ClipBounds.bottom >= rowBottom) {
                        int[] pixels = DisplayModeTag.rows[rowBottom];
                        SceneEntity2.fillArray(innerLeft,
                                outerColor, left,
                                pixels, 0);
                        SceneEntity2.fillArray(innerRight,
                                innerColor, innerLeft,
                                pixels, 0);
                        SceneEntity2.fillArray(right,
                                outerColor, innerRight,
                                pixels, ~check);
                    }
                    if(rowTop >= ClipLimits.top) {
                        int[] pixels = DisplayModeTag.rows[rowTop];
                        SceneEntity2.fillArray(innerLeft,
                                outerColor, left,
                                pixels, 0);
                        SceneEntity2.fillArray(innerRight,
                                innerColor, innerLeft,
                                pixels, 0);
                        SceneEntity2.fillArray(right,
                                outerColor, innerRight,
                                pixels, 0);
                    }
                }
            }
        }
    }

    /**
     * Drops the static references to bitmapConfig and lookupTable.
     */
    public static void release(byte check) {
        bitmapConfig = null;
        if (check != -78) {
            drawCircle(-67, 40, -25, 19, 22, 9, -71);
        }
        lookupTable = null;
    }

    static {
        // lookupTable is built once when the class loads, and release sets it back to null.
        lookupTable = new SizeClass(54, -1);
        clipCount = 0;
    }
}
