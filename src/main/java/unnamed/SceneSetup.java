package unnamed;

/**
 * The set-up SceneRenderer4 runs before each scene draw, after the camera is placed.
 */
class SceneSetup {
	/**
	 * Sets the number of levels the following draw covers (SceneLevels.levels, which the draw
	 * calls pass as their level bound and nothing else sets).
	 */
	static final void prepare(int levels) {
		SceneLevels.levels = levels;
	}
}
