/*
 * Font renderer that draws glyphs in native code. The constructor unpacks each IndexedSprite into
 * parallel arrays and hands them once to the native JA. After that, draw, drawTinted and
 * setVisible forward directly to native methods. finalize queues the object on CallbackQueue only
 * when nativeHandle is nonzero.
 */
package unnamed;

public class NativeRenderer2 extends FontRenderer implements Visible {
	/**
	 * A value of zero makes finalize schedule nothing.
	 */
	protected long nativeHandle;

	NativeRenderer2(NativeRenderer3D renderer, NativeSource source, TextMetrics metrics,
			IndexedSprite[] sprites, ShapeRenderer[] shapes) {
		super(renderer, metrics);
		// All five arrays share the sprite index, so glyph i's pixels, width, height and offsets
		// sit at index i.
		byte[][] pixels = new byte[sprites.length][];
		int[] widths = new int[sprites.length];
		int[] heights = new int[sprites.length];
		int[] dx = new int[sprites.length];
		int[] dy = new int[sprites.length];

		for (int i = 0; i < sprites.length; i++) {
			pixels[i] = sprites[i].pixels;
			widths[i] = sprites[i].width;
			heights[i] = sprites[i].height;
			dx[i] = sprites[i].offsetX;
			dy[i] = sprites[i].offsetY;
		}
		// This runs after super, so the FontRenderer state is set before native setup.
		JA(renderer, source, pixels, widths, heights, dx, dy);
	}

	@Override
	final void draw(char c, int x, int y, int width, boolean highlight) {
		fa(c, x, y, width, highlight);
	}

	private final native void fa(char c, int x, int y, int width, boolean highlight);

	@Override
	protected final void finalize() { if (this.nativeHandle != 0L) {CallbackQueue.schedule(0, this);} }

	private final native void JA(NativeRenderer3D renderer, NativeSource source, byte[][] pixels, int[] widths, int[] heights, int[] offsetsX, int[] offsetsY);

	@Override
	final void drawTinted(char c, int x, int y, int width, boolean flag, BitFlagBase paint, int clipX, int clipY) {
		NA(c, x, y, width, flag, paint, clipX, clipY);
	}

	private final native void NA(char c, int x, int y, int width, boolean flag, BitFlagBase paint, int clipX, int clipY);

	@Override public final void setVisible(boolean v) { this.w(v); }
	public final native void w(boolean v);
}
