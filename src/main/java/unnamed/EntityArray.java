package unnamed;

/**
 * Static holder: the level renderers of the current palette (MapRenderer2.sprites or
 * ToneCurveFilter.renderers, by plane), the saved state of each player slot not in view, and the
 * four scene overlays.
 */
class EntityArray {
	static Rasterizer2[] entries;
	static SceneHelper[] entities = new SceneHelper[2048];
	static SceneOverlay[] overlays;
}
