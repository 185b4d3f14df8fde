package unnamed;

/**
 * A full-screen post-processing step queued on a RenderTargetPass: it reports how many passes it
 * runs, draws each pass from the depth and colour targets, and is sized to the view. The concrete
 * steps implement it. Also the holder of a column scratch array for terrain chunks.
 */
abstract class ComponentBase extends BaseNode {
	/** Grown by TerrainChunk when too short. */
	static int[] col_x = new int[0];
	boolean visible;

	/** The number of passes. */
	abstract int getBytesPerPixel(int guard);

	/** Runs one pass, reading the depth target and the given colour target. */
	abstract void transition(Texture2D2 depthTarget, Texture2D2 colorTarget, int guard, int pass);

	/** Ends one pass. */
	abstract void setValue(byte guard, int pass);

	abstract boolean isReady(byte guard);

	abstract boolean checkStatus(byte guard);

	/** Sizes the step to the view. */
	abstract void applyParams(int width, int guard, int height);

	abstract int getIndex(int guard);

	abstract boolean hasPendingInput(byte guard);

	abstract void update(byte guard);

	abstract void refresh(byte guard);

	/**
	 * Takes a shadow back off the level renderers, the inverse of ConnectingState.updateEntities:
	 * every level up to the given one, with the same height offset, and when drawn is given only
	 * the levels it records as drawn.
	 */
	static final void updateNodes(TextUtil shadow, int level, int x, int z, boolean[] drawn) {
		if (EntityArray.mode != DrawModes.inactive) {
			int height = EntityArray.entries[level].sampleHeight(z, -114, x);
			for (int l = 0; l <= level; ++l) {
				Rasterizer2 renderer = EntityArray.entries[l];
				if (renderer != null && (drawn == null || drawn[l])) {
					renderer.wa((LightData) shadow, x, height - renderer.sampleHeight(z, -109, x), z, 0, false);
				}
			}
		}
	}
}
