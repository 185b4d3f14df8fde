package unnamed;

/**
 * Holder of the 16-bit HSL to RGB table PaletteBuilder builds (released when its last user lets
 * go), a toolkit sprite, and a counter.
 */
class ImageCache3 {
	static int[] palette;
	static ShapeRenderer sprite;
	static int updateCount;
}
