package unnamed;

/**
 * Static holder: the level renderers of the current palette (MapRenderer2.sprites or
 * ToneCurveFilter.renderers, by plane) and the saved state of each player slot not in view.
 */
class EntityArray {
	static Rasterizer2[] entries;
	static DrawModes mode;
	static SceneHelper[] entities = new SceneHelper[2048];

	/**
	 * The NPC option names EntityUpdater2 shows while OptionFilter.enabled is set. Which options
	 * the filter drops is not shown by anything in the repo (and nothing sets OptionFilter.enabled),
	 * so the names are returned as they are.
	 */
	static final String[] filter(int guard, String[] names) {
		return names;
	}
}
