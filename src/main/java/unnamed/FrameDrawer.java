/*
 * When visible, fills the whole panel with backgroundColor, then a 16-pixel borderColor bar inset
 * by one pixel at the top, then calls drawRectangle in borderColor from 18 pixels down, height -
 * 19 tall.
 */
package unnamed;

public class FrameDrawer {

    static int unusedA;
    static int frameCount;
    static {
        unusedA = 0;
    }

    static final void drawFrame(int y, boolean visible, int x, int height, int backgroundColor, RenderContext context, int borderColor, int width) {
        if(visible) {
            context.fillRectangle(width, height, y, (byte) 116, x, backgroundColor);
            ++frameCount;

            context.fillRectangle(width - 2, 16, y + 1, (byte) 116, x + 1, borderColor);
            context.drawRectangle(y + 18, borderColor, width - 2, height - 19, (byte) -78, x + 1);
        }
    }

}
