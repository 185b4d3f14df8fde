/*
 * Stream-decoded entry that resolves ModelOverride.overrides[type] and draws it with optional
 * position, size and alpha; buildView creates a RenderContext sized from an AWT Canvas.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Dimension;

public class ViewNode extends EntityBase {
    static int hits;
    static int delay;
    static IntPair layout = new IntPair(4, 8);
    private int x;
    private int type;
    private int alpha;
    private int y;
    private int width;
    private int height;

    public static void clearLayout(boolean bool) {
        if (bool)
            layout = null;
        layout = null;
    }

    static final RenderContext buildView
            (ArchiveGroup g, byte b, PixelSource ps,
             int refreshRate, Canvas c, int j) {
        hits++;
        int guard = -11 % ((-31 - b) / 47);
        int canvasWidth = 0;
        int canvasHeight = 0;
        // A null canvas yields a 0 by 0 size.
        if (c != null) {
            Dimension dimension = c.getSize();
            canvasWidth = dimension.width;
            canvasHeight = dimension.height;
        }
        return (RenderContext.create(-106, c, canvasHeight, j,
                ps, refreshRate, g, canvasWidth));
    }

    ViewNode(ByteBuffer src) {
        super(src);
        type = src.readUnsignedShort();
        // Bit 0 of cfg brings x and width, bit 1 y and height, bit 2 an alpha ratio; each absent
        // pair is set to -1.
        int cfg = src.readUnsignedByte();
        if ((cfg & 0x1) != 0) {
            x = src.readUnsignedShort();
            width = src.readUnsignedShort();
        } else
            x = width = -1;
        if (~(cfg & 0x2) != -1) {
            y = src.readUnsignedShort();
            height = src.readUnsignedShort();
        } else
            height = y = -1;
        if (~(cfg & 0x4) == -1)
            alpha = -1;
        else {
            int val = src.readUnsignedShort();
            // The first short is scaled by 255 over the second, e.g. 50 and 100 give 127; a
            // nonzero first value that rounds below 1 is lifted to 1.
            alpha = val * 255 / src.readUnsignedShort();
            if (~val < -1 && ~alpha > -2)
                alpha = 1;
        }
    }

    @Override
    final void execute(int i) {
        ModelOverride.overrides[type].resolve(-61).draw(height, 0, alpha,
                (byte) -119, width,
                ClientTime.cycle,
                y, x);
        // Codes of -102 or above also build a view with no canvas.
        if (i >= -102)
            buildView(null, (byte) 71, null, -111,
                    null, 38);
        delay++;
    }
}
