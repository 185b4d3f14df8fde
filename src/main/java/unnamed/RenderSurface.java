package unnamed;

import java.awt.Canvas;
import java.awt.Graphics;

/**
 * A software frame buffer of width by height pixels, row by row, that can be drawn onto a canvas.
 */
abstract class RenderSurface {
	static int drawCount;
	int width;
	int height;
	int[] pixels;

	/** Whether the given flag bit is set in flags. */
	static final boolean hasFlag(int flag, int flags, int x) {
		return (flags & flag) != 0;
	}

	/** Sets the size and target canvas; with create set, also makes the pixel array. */
	abstract void initialize(boolean create, int width, int height, Canvas target);

	/** Draws the drawWidth by drawHeight area at (srcX, srcY) onto graphics at (x, y). */
	abstract void render(int drawWidth, int srcX, int x, boolean skip, Graphics graphics, int drawHeight, int y,
			int srcY);
}
