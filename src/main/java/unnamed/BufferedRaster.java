package unnamed;

/**
 * A shape backed by a plain pixel buffer of width by height.
 */
abstract class BufferedRaster extends ShapeRenderer {
	protected int[] pixels;
	protected int width;
	protected int height;
}
