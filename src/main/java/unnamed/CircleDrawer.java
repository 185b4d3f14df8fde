package unnamed;

class CircleDrawer {
	static StreamBase instance;
	static Object textureData;

	/** Takes part in the login load sequence only by name: it has nothing to do. */
	static final void noop(int guard) {
	}

	/**
	 * Fills a circle of the given radius with value, row by row, as SoundFilter.applyFilterBlock
	 * does, but cut to the clip bounds: rows FrameTimer.tickCount to MathTables.clipRight and
	 * columns PlayerEntity.frameCount to NativeVisibilityBuffer.threshold.
	 */
	static final void drawCircle(int centerY, int radius, int value, int centerX, int guard) {
		for (int dy = -radius; dy <= radius; dy++) {
			int row = centerY + dy;
			if (row < FrameTimer.tickCount || row > MathTables.clipRight) {
				continue;
			}
			int half = (int) Math.sqrt((double) (radius * radius - dy * dy));
			int left = centerX - half;
			int right = centerX + half;
			if (left < PlayerEntity.frameCount) {
				left = PlayerEntity.frameCount;
			}
			if (right > NativeVisibilityBuffer.threshold) {
				right = NativeVisibilityBuffer.threshold;
			}
			if (left < right) {
				SceneEntity2.fillArray(right, value, left, LabelRenderer.lookupTable[row], 0);
			}
		}
	}
}
