package unnamed;

/**
 * The software toolkit's sprite whose ARGB texels carry their own alpha (Camera.createSprite of
 * a sprite with an alpha plane, createRasterFromPixels): each texel is weighed by its top byte.
 */
class BufferedRaster extends PixelRaster {

	BufferedRaster(Camera camera, int[] pixels, int width, int height) {
		super(camera, pixels, width, height, true);
	}

	@Override
	final int alpha(int texel) {
		return texel >>> 24;
	}
}
