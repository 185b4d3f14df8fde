package unnamed;

/** The scene entity that stands for the ground items of a tile. */
abstract class SceneOwner extends Actor {
	static Object owner;

	/**
	 * Called by SceneRenderer4 once the local player reaches the walk destination (after
	 * FrameGrid.targetX / SceneGridRef.targetY are cleared there). What else it clears is not shown
	 * by anything in the repo: open gap, nothing is done.
	 */
	static final void clearTarget(byte guard) {
	}
}
