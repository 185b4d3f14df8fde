package unnamed;

/** The scene entity that stands for the ground items of a tile (SceneryObject, the pile). */
abstract class SceneOwner extends SceneEntity5 {
	static Object owner;

	SceneOwner(int x, int y, int z, int plane, int level, int offsetX, int offsetZ) {
		super(x, y, z, plane, level, offsetX, offsetZ);
	}

	/**
	 * Called by SceneRenderer4 once the local player reaches the walk destination (after
	 * FrameGrid.targetX / SceneGridRef.targetY are cleared there). What else it clears is not shown
	 * by anything in the repo, so nothing is done.
	 */
	static final void clearTarget(byte guard) {
	}
}
