package unnamed;

/**
 * Font drawn by the native renderer from palette sprites, the counterpart of NativeRenderer2 for
 * fonts that are not mono. Each glyph hands over its pixels together with its palette.
 */
public class NativeFont extends FontRenderer implements Visible {
	protected long nativeHandle;

	/**
	 * Copies each sprite's pixels, palette, size and offsets into parallel arrays that keep the
	 * sprite order. No entry of sprites may be null.
	 */
	NativeFont(NativeRenderer3D renderer, NativeSource source, TextMetrics metrics,
			IndexedSprite[] sprites, ShapeRenderer[] shapes) {
		super(renderer, metrics);
		byte[][] pixels = new byte[sprites.length][];
		int[][] palettes = new int[sprites.length][];
		int[] widths = new int[sprites.length];
		int[] heights = new int[sprites.length];
		int[] dx = new int[sprites.length];
		int[] dy = new int[sprites.length];

		for (int i = 0; i < sprites.length; i++) {
			pixels[i] = sprites[i].pixels;
			palettes[i] = sprites[i].palette;
			widths[i] = sprites[i].width;
			heights[i] = sprites[i].height;
			dx[i] = sprites[i].offsetX;
			dy[i] = sprites[i].offsetY;
		}
		PA(renderer, source, pixels, palettes, widths, heights, dx, dy);
	}

	@Override
	final native void draw(char glyph, int x, int y, int color, boolean flag);

	/**
	 * Nothing is scheduled while nativeHandle is 0.
	 */
	@Override
	protected final void finalize() { if (this.nativeHandle != 0L) {CallbackQueue.schedule(0, this);} }

	private final native void PA(NativeRenderer3D renderer, NativeSource source, byte[][] pixels, int[][] palettes, int[] widths, int[] heights, int[] offsetsX, int[] offsetsY);

	/**
	 * Passes every argument unchanged to the native NA.
	 */
	@Override
	final void drawTinted(char c, int x, int y, int color, boolean flag, BitFlagBase paint, int clipX, int clipY) {
		NA(c, x, y, color, flag, paint, clipX, clipY);
	}

	private final native void NA(char c, int x, int y, int color, boolean flag, BitFlagBase paint, int clipX, int clipY);

	@Override
	public final native void setVisible(boolean visible);
}
