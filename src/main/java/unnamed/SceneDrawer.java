package unnamed;

class SceneDrawer {
	/** The stage the last scene draw ended at; 11 means it finished. */
	static int stage;
}
