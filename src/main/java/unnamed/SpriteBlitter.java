package unnamed;

/**
 * Copies a block of pixels and depths between a SpriteRenderer target and the camera's surface
 * (SpriteRenderer.renderTile copies from the camera, renderOverlay back onto it).
 */
class SpriteBlitter {

	/**
	 * Copies a block width pixels wide and height rows tall from (sourceX, sourceY) of the source
	 * to (x, y) of the destination. A null source pixel or depth array leaves that part alone.
	 */
	static final void blit(int sourceX, int sourceY, float[] sourceDepth, int[] sourcePixels, int sourceStride, float[] destDepth,
			int destStride, int height, int[] destPixels, int width, int x, int guard, int y) {
		boolean copyDepth = sourceDepth != null && destDepth != null;
		if (sourcePixels == null && !copyDepth || destPixels == null && !copyDepth || sourceStride <= 0 || destStride <= 0) {
			return;
		}
		// The block is cut to what lies inside both surfaces.
		if (sourceX < 0) {
			width += sourceX;
			x -= sourceX;
			sourceX = 0;
		}
		if (x < 0) {
			width += x;
			sourceX -= x;
			x = 0;
		}
		if (sourceY < 0) {
			height += sourceY;
			y -= sourceY;
			sourceY = 0;
		}
		if (y < 0) {
			height += y;
			sourceY -= y;
			y = 0;
		}
		width = Math.min(width, Math.min(sourceStride - sourceX, destStride - x));
		int sourceRows = (sourcePixels != null ? sourcePixels.length : sourceDepth.length) / sourceStride;
		int destRows = (destPixels != null ? destPixels.length : destDepth.length) / destStride;
		height = Math.min(height, Math.min(sourceRows - sourceY, destRows - y));
		if (width <= 0 || height <= 0) {
			return;
		}
		for (int row = 0; row < height; ++row) {
			int from = (sourceY + row) * sourceStride + sourceX;
			int to = (y + row) * destStride + x;
			if (sourcePixels != null && destPixels != null) {
				System.arraycopy(sourcePixels, from, destPixels, to, width);
			}
			if (copyDepth) {
				System.arraycopy(sourceDepth, from, destDepth, to, width);
			}
		}
	}
}
