/*
 * Returns a transformed copy of a model renderer, loading and caching the base renderer by model
 * id on first use.
 */
package unnamed;

public class ModelLoader5 extends BaseNode {

	static int callCount;

	static int idleTicks = 0;

	static DataCache modelCache;

	protected Node[] pendingRequests;
	protected int slotCount;
	protected byte[][][] tileHeights;
	protected int[] faceOrders;
	protected int[] vertexIndices;
	protected int[] faceTypes;
	protected Node[] loadedRequests;
	protected int loadedCount;
	static int delayTicks;
	static ShapeRenderer[] cachedModels;

	static final Renderer2 loadModel(int rotateX, int rotateY, int threshold, int modelId, int offsetY, int scale,
			RenderContext context) {
		callCount++;
		if (threshold < 61) {
			delayTicks = -50;
		}
		long key = (long) modelId;
		// The cache key is the model id alone, so every transform variant shares one cached base.
		Renderer2 cached = (Renderer2) WidgetPanel.pool.getEntry(key, 0);
		int flags = 2055;
		if (cached == null) {
			Model model = ModelLoader.load(modelId, 7, 0, StateHolder.cache);
			if (model == null)
				return null;
			// Models below version 13 get shiftCoords(2, 0) before the renderer is built.
			if (model.version < 13)
				model.shiftCoords(2, 0);
			cached = context.createModelRenderer(model, flags, ArbTexturePass.flushCount, 64, 768);
			WidgetPanel.pool.put(cached, 25566, key);
		}
		// Transforms go to this copy, not the cached entry, in the order scale, X rotation, Y
		// rotation, Y offset; a zero argument skips its step.
		Renderer2 result = cached.copyModel((byte) 6, flags, true);
		if (~scale != -1)
			result.scale(scale, scale, scale);
		if (rotateX != 0)
			result.rotateX(rotateX);
		if (~rotateY != -1)
			result.rotateY(rotateY);
		if (offsetY != 0)
			result.translate(0, offsetY, 0);
		return result;
	}

	/**
	 * Both caches end up null whatever level is.
	 */
	public static void clearCache(byte level) {
		if (level <= 6)
			cachedModels = null;
		modelCache = null;
		cachedModels = null;
	}
}
