package unnamed;

/**
 * The hardware toolkits' font (LoadContext.createFont): its metrics lay text out as every font's
 * do. The glyphs draw nothing, as HardwareSprite.
 */
class HardwareFont extends FontRenderer {

	HardwareFont(RenderContext renderer, TextMetrics metrics) {
		super(renderer, metrics);
	}

	@Override
	final void draw(char glyph, int x, int y, int color, boolean flag) {
	}

	@Override
	final void drawTinted(char glyph, int x, int y, int color, boolean flag, BitFlagBase clip, int clipX, int clipY) {
	}
}
