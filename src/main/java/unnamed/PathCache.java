package unnamed;

/**
 * Sets the walk destination after a move or interaction packet is sent: SceneRenderer4 clears it
 * again when the local player's corner tile reaches it.
 */
class PathCache {

	static final void clear(int guard, int tileY, int tileX) {
		FrameGrid.targetX = tileX;
		SceneGridRef.targetY = tileY;
	}
}
