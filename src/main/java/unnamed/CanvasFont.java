package unnamed;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;

/**
 * A system font of the given size, bold or plain, measured on the game canvas.
 */
class CanvasFont {
	final Font font;
	final FontMetrics metrics;

	CanvasFont(RenderContext context, int size, boolean bold, Canvas canvas) {
		font = new Font("Helvetica", bold ? Font.BOLD : Font.PLAIN, size);
		metrics = canvas.getFontMetrics(font);
	}
}
