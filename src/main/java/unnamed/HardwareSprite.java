package unnamed;

/**
 * The hardware toolkits' sprite (LoadContext.createSprite, createRaster, createRasterFromPixels,
 * captureRaster): its size and the margins of its display box, as PixelRaster keeps them. No
 * code draws a textured quad through LoadContext's device calls, so its draws put
 * nothing on the canvas.
 */
class HardwareSprite extends ShapeRenderer {
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	private int padRight;
	private int padBottom;

	HardwareSprite(int width, int height) {
		this.width = width;
		this.height = height;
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

	@Override
	final void copyOffsets(int[] offsets) {
		offsets[0] = this.offsetX;
		offsets[1] = this.offsetY;
		offsets[2] = this.padRight;
		offsets[3] = this.padBottom;
	}

	@Override
	final void drawSprite(int destX, int destY, int light, int colour, int blendMode) {
	}

	@Override
	final void drawBlendedRect(int destX, int destY, int width, int height, int textureController, int colour, int blendMode, int flags) {
	}

	@Override
	final void drawTiledQuad(int destX, int destY, int width, int height, int textureController, int colour, int blendMode) {
	}

	@Override
	final void drawTransformedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int textureController, int colour, int blendMode, int flags) {
	}

	@Override
	final void drawMaskedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int flags, BitFlagBase paint, int originX, int originY) {
	}

	@Override
	final void drawWithMask(int destX, int destY, BitFlagBase sourcePaint, int originX, int originY) {
	}

	@Override
	final void drawScaledRegion(int startX, int startY, int endX, int endY, int leftWidth, int index) {
	}

	@Override
	final void prepareOverlay(int srcX, int srcY, int highDeltaThreshold) {
	}
}
