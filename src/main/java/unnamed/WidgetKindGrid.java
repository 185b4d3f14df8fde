package unnamed;

/**
 * Holder of two cache tables, a request counter, and the per-column counts MapRegion sums while
 * it blends the light map.
 */
class WidgetKindGrid {
	static CacheTable primaryTable;
	static CacheTable secondaryTable;
	static int requestCount;
	static int[] countSums;

	/**
	 * Projects a world point to the screen (SceneLocation.addToScene, TextureUploader): the point
	 * at worldX, worldZ on plane, height plus lift above the ground there (the ground sampled as
	 * CameraState samples it, TerrainNoiseBlender.sampleTile). SceneEntity3.sceneBufferX gets its
	 * screen x and y, or -1 and -1 when it lies behind or too near the camera.
	 */
	static final void project(int plane, int guard, int worldX, int height, int worldZ, boolean flag, int lift) {
		int y = TerrainNoiseBlender.sampleTile(plane, -29754, worldZ, worldX) - height - lift;
		if (ToneCurveFilter.projectPoint(worldZ, (byte) 1, y, worldX)) {
			SceneEntity3.sceneBufferX[0] = MidiSynthesizer.scratchBuffer[0];
			SceneEntity3.sceneBufferX[1] = MidiSynthesizer.scratchBuffer[1];
		} else {
			SceneEntity3.sceneBufferX[0] = -1;
			SceneEntity3.sceneBufferX[1] = -1;
		}
	}

	/**
	 * A ShapeSlope's raster: the line from (x1, y1) to (x2, y2) in colour, filled row by row
	 * through ClippedFill as Renderer2.draw fills ShapeDecor's quad. Each row gets the span the
	 * line crosses within it. Reading: the point order is taken from ShapeSlope's constructor
	 * (its first pair of scales before its second); the guard goes to ClippedFill as
	 * Renderer2.draw's does.
	 */
	static final void draw(int guard, int x2, int y2, int x1, int colour, int y1) {
		if (y1 == y2) {
			ClippedFill.fill(guard, Math.min(x1, x2), Math.max(x1, x2) + 1, colour, y1, y1 + 1);
			return;
		}
		int top = Math.min(y1, y2);
		int bottom = Math.max(y1, y2);
		for (int y = top; y <= bottom; y++) {
			int from = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
			int next = y < bottom ? x1 + (y + 1 - y1) * (x2 - x1) / (y2 - y1) : from;
			ClippedFill.fill(guard, Math.min(from, next), Math.max(from, next) + 1, colour, y, y + 1);
		}
	}
}
