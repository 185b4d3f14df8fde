package unnamed;

/**
 * Static holder: the level renderers of the current palette (MapRenderer2.sprites or
 * ToneCurveFilter.renderers, by plane) and the saved state of each player slot not in view.
 */
class EntityArray {
	static Rasterizer2[] entries;
	static DrawModes mode;
	static SceneHelper[] entities = new SceneHelper[2048];
}
