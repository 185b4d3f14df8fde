package unnamed;

/**
 * A shape backed by a pixel array of width by height, the other raster kind that SpriteRenderer
 * accepts beside BufferedRaster.
 */
abstract class PixelRaster extends ShapeRenderer {
	protected int[] pixels;
	protected int width;
	protected int height;
}
