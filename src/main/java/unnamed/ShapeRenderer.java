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
}
