package unnamed;

/**
 * Saved state of a player slot that is not in view. lastX is packed as plane << 28 | x << 14 | y.
 */
class ActorEntity {
	int lastX;
	int lastY;
	int scrollOffset;
	boolean wasClicked;
	boolean isDragging;
}
