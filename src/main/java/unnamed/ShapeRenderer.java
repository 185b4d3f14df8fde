package unnamed;

/**
 * A sprite the toolkit can draw: TextureSprite draws it through OpenGL, NativeRaster through the
 * native toolkit. Offsets place the image inside its full (display) size.
 */
abstract class ShapeRenderer implements EmptyMarker {
	abstract void copyOffsets(int[] outArray);
	abstract void drawBlendedRect(int destX, int destY, int width, int height, int textureController, int colour, int blendMode, int flags);
	abstract void drawMaskedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int flags, BitFlagBase paint, int originX, int originY);
	abstract void drawScaledRegion(int startX, int startY, int endX, int endY, int leftWidth, int index);
	abstract void drawSprite(int destX, int destY, int light, int colour, int blendMode);
	abstract void drawTiledQuad(int destX, int destY, int width, int height, int textureController, int colour, int blendMode);
	abstract void drawTransformedQuad(float x1, float y1, float x2, float y2, float x3, float y3, int textureController, int colour, int blendMode, int flags);
	abstract void drawWithMask(int destX, int destY, BitFlagBase sourcePaint, int originX, int originY);
	abstract int getDisplayHeight();
	abstract int getDisplayWidth();
	abstract int getSourceHeight();
	abstract int getSourceWidth();
	abstract void prepareOverlay(int srcX, int srcY, int highDeltaThreshold);
	abstract void setOffsets(int offsetX, int offsetY, int shearX, int shearY);

	/** Draws the image at (x, y) at its own size, untinted (colour -1) and alpha-blended (mode 1). */
	final void draw(int x, int y) {
		this.drawSprite(x, y, 0, -1, 1);
	}

	/** As draw(x, y), in the given blend mode (1 alpha, 2 additive, 3 modulate). */
	final void draw(int x, int y, int blendMode) {
		this.drawSprite(x, y, 0, -1, blendMode);
	}

	/** Draws the image stretched to width by height at (x, y), untinted and alpha-blended. */
	final void drawScaled(int x, int y, int width, int height) {
		this.drawBlendedRect(x, y, width, height, 0, -1, 1, 0);
	}

	/**
	 * Draws the image centred on (centreX, centreY), scaled by scale/4096 and turned by angle
	 * (65536 a full turn; TerrainTileRenderer passes the 14-bit camera yaw shifted left by 2), through
	 * the mask whose top left is (originX, originY). A positive angle turns the image the other way
	 * from ServerState's marker points, so the map image turned by minus the yaw stays under them.
	 */
	final void drawRotated(float centreX, float centreY, int scale, int angle, BitFlagBase mask, int originX, int originY) {
		double radians = angle * Math.PI / 32768.0;
		float sin = (float) Math.sin(radians) * scale / 4096.0F;
		float cos = (float) Math.cos(radians) * scale / 4096.0F;
		float halfWidth = this.getDisplayWidth() / 2.0F;
		float halfHeight = this.getDisplayHeight() / 2.0F;
		// Top left, top right and bottom left corners, each (dx, dy) turned to (dx cos + dy sin,
		// dy cos - dx sin).
		float x1 = centreX + (-halfWidth * cos - halfHeight * sin);
		float y1 = centreY + (-halfHeight * cos + halfWidth * sin);
		float x2 = centreX + (halfWidth * cos - halfHeight * sin);
		float y2 = centreY + (-halfHeight * cos - halfWidth * sin);
		float x3 = centreX + (-halfWidth * cos + halfHeight * sin);
		float y3 = centreY + (halfHeight * cos + halfWidth * sin);
		this.drawMaskedQuad(x1, y1, x2, y2, x3, y3, 0, mask, originX, originY);
	}

	/** As above with no mask (Minimap's pinned icons): the turned quad drawn plainly, opaque white, filtered. */
	final void drawRotated(float centreX, float centreY, int scale, int angle) {
		double radians = angle * Math.PI / 32768.0;
		float sin = (float) Math.sin(radians) * scale / 4096.0F;
		float cos = (float) Math.cos(radians) * scale / 4096.0F;
		float halfWidth = this.getDisplayWidth() / 2.0F;
		float halfHeight = this.getDisplayHeight() / 2.0F;
		this.drawTransformedQuad(centreX + (-halfWidth * cos - halfHeight * sin), centreY + (-halfHeight * cos + halfWidth * sin),
				centreX + (halfWidth * cos - halfHeight * sin), centreY + (-halfHeight * cos - halfWidth * sin),
				centreX + (-halfWidth * cos + halfHeight * sin), centreY + (halfHeight * cos + halfWidth * sin), 0, -1, 1, 1);
	}
}
