package unnamed;

/**
 * A bitmap font bound to a toolkit: the metrics give each glyph's size and spacing, and each
 * subclass draws single glyphs.
 */
abstract class FontRenderer {
	static int musicState;
	static int fontState;
	static int trackSetting;

	protected RenderContext renderer;
	protected TextMetrics metrics;

	FontRenderer(RenderContext renderer, TextMetrics metrics) {
		this.renderer = renderer;
		this.metrics = metrics;
	}

	/** Draws glyph at x, y in color. */
	abstract void draw(char glyph, int x, int y, int color, boolean flag);

	/** Draws glyph at x, y in color, clipped by the mask clip placed at clipX, clipY. */
	abstract void drawTinted(char glyph, int x, int y, int color, boolean flag, BitFlagBase clip, int clipX, int clipY);
}
