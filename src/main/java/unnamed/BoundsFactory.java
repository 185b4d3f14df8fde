package unnamed;

/**
 * Builds the hit bounds of a placed model, and counts the tiles in WidgetKindTable.tiles.
 */
class BoundsFactory {
	static int tileCount;

	/**
	 * Bounds of model placed at (x, y, z), laid out as BaseLoader.emitState later repositions
	 * them: centre x, origin y and centre z, the model's radius and its extents about them. A
	 * null model has none.
	 */
	static final Circle create(int guard, int y, int x, Renderer2 model, int z) {
		if (model == null) {
			return null;
		}
		return new Circle(x, y, z, model.getBoundingRadius(), model.getMinX(), model.getMaxX(), model.getMinY(), model.getMaxY(), model.getMinZ(), model.getMaxZ());
	}

	/*
	 * As PanelHost.boundsFactory, the GL toolkit's texture processor (TextureLoader2): it would
	 * fill the RGBA 3D texture from the luminance one, 16 slices, by the factor. The pass
	 * is not in the repo, so it reports itself unavailable and combines nothing; TextureLoader2
	 * then goes on without the specular texture, its own failure path.
	 */

	/** Whether the processor can run on this context (guard 87). */
	final boolean isAvailable(int guard) {
		return false;
	}

	/** Fills target from source scaled by factor; false when nothing was written. */
	final boolean combine(byte guard, float factor, Texture3D2 target, Texture3D2 source) {
		return false;
	}
}
