package unnamed;

/**
 * Holder of a tab type, of the scene draw's per-actor clip test, and of a flag the toolkit
 * switch clears and the canvas refresh sets.
 */
class WidgetKindC {
	/** Id 11: its place in BuildPanel's id-ordered list (after SystemInfo's, 10, and before 12); Config keeps only the id. */
	static Config defaultKind = new Config(11, 0, 0, 0);
	/**
	 * Cleared by LoginHandler.performLogin before the toolkit is made again, set by
	 * CanvasRefreshStream.refreshDisplay once the toolkit draws on the canvas. Nothing in the repo
	 * reads it.
	 */
	static boolean active;

	static final void setActive(boolean value) {
		active = value;
	}

	static final void reset(boolean guard) {
		active = false;
	}

	/**
	 * Whether an actor is left out of the scene draw (AnimationLoader.renderEntities): the same
	 * test the level draw puts each tile to, a clip flag equal to clipThreshold on a plane at or
	 * above maxY, here for the tile the actor stands on (512 units a tile). Reading: forceRefresh
	 * is not used, and a tile outside the flags is not clipped.
	 */
	static final boolean isClipped(Actor actor, boolean forceRefresh, byte[][][] clipFlags, int maxY, byte clipThreshold) {
		if (clipFlags == null || actor.plane < maxY || actor.plane >= clipFlags.length) {
			return false;
		}
		int tileX = actor.worldX >> 9;
		int tileY = actor.worldZ >> 9;
		byte[][] plane = clipFlags[actor.plane];
		if (tileX < 0 || tileY < 0 || tileX >= plane.length || tileY >= plane[tileX].length) {
			return false;
		}
		return plane[tileX][tileY] == clipThreshold;
	}
}
