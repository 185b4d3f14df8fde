package unnamed;

/**
 * The software toolkit's sprite (Camera.createSprite, createRaster, captureRaster): width by
 * height RGB texels, row by row, drawn into the camera's surface within its clip. With transparent
 * set a texel of colour 0 is left out; otherwise every texel is drawn. The offsets pad the texels
 * inside the display box as TextureSprite pads its texture: offsetX and offsetY on the left and
 * top, padRight and padBottom on the right and bottom. BufferedRaster is the kind whose texels
 * carry their own alpha.
 */
class PixelRaster extends ShapeRenderer {
	protected int[] pixels;
	protected int width;
	protected int height;
	protected Camera camera;
	private boolean transparent;
	private int offsetX;
	private int offsetY;
	private int padRight;
	private int padBottom;

	PixelRaster(Camera camera, int[] pixels, int width, int height, boolean transparent) {
		this.camera = camera;
		this.pixels = pixels;
		this.width = width;
		this.height = height;
		this.transparent = transparent;
	}

	/** The opacity (0 to 255) of a texel. */
	int alpha(int texel) {
		return this.transparent && (texel & 0xffffff) == 0 ? 0 : 255;
	}

	@Override
	final int getSourceWidth() {
		return this.width;
	}

	@Override
	final int getSourceHeight() {
		return this.height;
	}

	@Override
	final int getDisplayWidth() {
		return this.offsetX + this.width + this.padRight;
	}

	@Override
	final int getDisplayHeight() {
		return this.offsetY + this.height + this.padBottom;
	}

	@Override
	final void setOffsets(int offsetX, int offsetY, int padRight, int padBottom) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.padRight = padRight;
		this.padBottom = padBottom;
	}

	/** The order setOffsets takes: left, top, right, bottom. */
	@Override
	final void copyOffsets(int[] offsets) {
		offsets[0] = this.offsetX;
		offsets[1] = this.offsetY;
		offsets[2] = this.padRight;
		offsets[3] = this.padBottom;
	}

	/** At its own size with the display box's top left at (x, y). */
	@Override
	final void drawSprite(int x, int y, int light, int colour, int blendMode) {
		this.draw(x, y, x + this.getDisplayWidth(), y, x, y + this.getDisplayHeight(), light, colour, blendMode, null, 0, 0,
				Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Stretched so that the display box fills width by height at (x, y); flags (filtering) is not used. */
	@Override
	final void drawBlendedRect(int x, int y, int width, int height, int light, int colour, int blendMode, int flags) {
		this.draw(x, y, x + width, y, x, y + height, light, colour, blendMode, null, 0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Repeated at its own size across width by height at (x, y), a box at a time from the top left. */
	@Override
	final void drawTiledQuad(int x, int y, int width, int height, int light, int colour, int blendMode) {
		int boxWidth = this.getDisplayWidth();
		int boxHeight = this.getDisplayHeight();
		for (int top = y; top < y + height; top += boxHeight) {
			for (int left = x; left < x + width; left += boxWidth) {
				this.draw(left, top, left + boxWidth, top, left, top + boxHeight, light, colour, blendMode, null, 0, 0, x, y, x + width,
						y + height);
			}
		}
	}

	/**
	 * The display box as the parallelogram whose top left, top right and bottom left corners are
	 * (x1, y1), (x2, y2) and (x3, y3); flags (filtering) is not used.
	 */
	@Override
	final void drawTransformedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int light, int colour, int blendMode,
			int flags) {
		this.draw(x1, y1, x2, y2, x3, y3, light, colour, blendMode, null, 0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE,
				Integer.MAX_VALUE);
	}

	/** As drawTransformedQuad, untinted and alpha-blended, only within the mask whose top left is (originX, originY). */
	@Override
	final void drawMaskedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int flags, BitFlagBase mask, int originX,
			int originY) {
		this.draw(x1, y1, x2, y2, x3, y3, 0, -1, 1, (PixelBuffers) mask, originX, originY, Integer.MIN_VALUE, Integer.MIN_VALUE,
				Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** As drawSprite, untinted and alpha-blended, only within the mask whose top left is (originX, originY). */
	@Override
	final void drawWithMask(int x, int y, BitFlagBase mask, int originX, int originY) {
		this.draw(x, y, x + this.getDisplayWidth(), y, x, y + this.getDisplayHeight(), 0, -1, 1, (PixelBuffers) mask, originX, originY,
				Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Copies width by height pixels of the camera's surface at (srcX, srcY) into the texels at (x, y), opaque. */
	@Override
	final void drawScaledRegion(int x, int y, int width, int height, int srcX, int srcY) {
		int[] region = this.camera.na(srcX, srcY, width, height);
		for (int row = 0; row < height; ++row) {
			for (int column = 0; column < width; ++column) {
				this.pixels[(y + row) * this.width + x + column] = region[row * width + column] | 0xff000000;
			}
		}
	}

	/** Nothing calls it: the GL sprite's lighting overlay has no software form. */
	@Override
	final void prepareOverlay(int srcX, int srcY, int lightMode) {
	}

	/**
	 * Draws the texels into the display box (x1, y1) top left, (x2, y2) top right, (x3, y3) bottom
	 * left, within the camera's clip and left..right, top..bottom, and within the mask's row spans
	 * when there is one. Each texel is combined with the colour by light as the GL sprite's texture
	 * modes do (0 multiplied, 1 as it is, 2 added; the colour's alpha multiplies the texel's but
	 * in 1) and blended by blendMode (0 written, 1 alpha, 2 added, 3 multiplying, as
	 * Camera.blend).
	 */
	private final void draw(float x1, float y1, float x2, float y2, float x3, float y3, int light, int colour, int blendMode,
			PixelBuffers mask, int originX, int originY, int left, int top, int right, int bottom) {
		Camera camera = this.camera;
		int[] dest = camera.pixels;
		if (dest == null) {
			return;
		}
		// Screen steps of one texel across (ux, uy) and down (vx, vy); (ox, oy) the first texel's corner.
		float ux = (x2 - x1) / this.getDisplayWidth();
		float uy = (y2 - y1) / this.getDisplayWidth();
		float vx = (x3 - x1) / this.getDisplayHeight();
		float vy = (y3 - y1) / this.getDisplayHeight();
		float ox = x1 + ux * this.offsetX + vx * this.offsetY;
		float oy = y1 + uy * this.offsetX + vy * this.offsetY;
		float det = ux * vy - uy * vx;
		if (det == 0.0F) {
			return;
		}
		float ax = ox + ux * this.width;
		float ay = oy + uy * this.width;
		float bx = ox + vx * this.height;
		float by = oy + vy * this.height;
		float cx = ax + vx * this.height;
		float cy = ay + vy * this.height;
		int startX = Math.max(Math.max(left, camera.clipLeft), (int) Math.floor(Math.min(Math.min(ox, ax), Math.min(bx, cx))));
		int endX = Math.min(Math.min(right, camera.clipRight), (int) Math.ceil(Math.max(Math.max(ox, ax), Math.max(bx, cx))));
		int startY = Math.max(Math.max(top, camera.clipTop), (int) Math.floor(Math.min(Math.min(oy, ay), Math.min(by, cy))));
		int endY = Math.min(Math.min(bottom, camera.clipBottom), (int) Math.ceil(Math.max(Math.max(oy, ay), Math.max(by, cy))));
		int tint = colour >>> 24;
		for (int y = startY; y < endY; ++y) {
			int start = startX;
			int end = endX;
			if (mask != null) {
				int row = y - originY;
				if (row < 0 || row >= mask.redBuffer.length) {
					continue;
				}
				start = Math.max(start, originX + mask.redBuffer[row]);
				end = Math.min(end, originX + mask.redBuffer[row] + mask.greenBuffer[row]);
			}
			// Texel coordinates at the centre of the first pixel, then their step along the row.
			float dx = start + 0.5F - ox;
			float dy = y + 0.5F - oy;
			float u = (dx * vy - dy * vx) / det;
			float v = (dy * ux - dx * uy) / det;
			float stepU = vy / det;
			float stepV = -uy / det;
			int index = y * camera.stride + start;
			for (int x = start; x < end; ++x, ++index, u += stepU, v += stepV) {
				if (u < 0.0F || v < 0.0F || u >= this.width || v >= this.height) {
					continue;
				}
				int texel = this.pixels[(int) v * this.width + (int) u];
				int alpha = this.alpha(texel);
				if (alpha == 0) {
					continue;
				}
				int rgb = texel & 0xffffff;
				if (light != 1) {
					alpha = alpha * (tint + 1) >> 8;
					if (light == 2) {
						rgb = Math.min(255, (rgb >> 16) + (colour >> 16 & 0xff)) << 16 | Math.min(255, (rgb >> 8 & 0xff) + (colour >> 8 & 0xff)) << 8
								| Math.min(255, (rgb & 0xff) + (colour & 0xff));
					} else {
						rgb = (rgb >> 16) * ((colour >> 16 & 0xff) + 1) >> 8 << 16 | (rgb >> 8 & 0xff) * ((colour >> 8 & 0xff) + 1) >> 8 << 8
								| (rgb & 0xff) * ((colour & 0xff) + 1) >> 8;
					}
				}
				dest[index] = blendMode == 0 || blendMode == 1 && alpha == 255 ? rgb : Camera.blend(dest[index], alpha << 24 | rgb, blendMode);
			}
		}
	}
}
