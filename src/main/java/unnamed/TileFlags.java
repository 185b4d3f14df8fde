package unnamed;

/**
 * A texture stage operation of the Direct3D toolkit (the instances are compared by identity),
 * and the tile flag checks and per-frame component flags kept beside it.
 */
class TileFlags {
	// This frame's redraw flag of each of the 100 component slots.
	static boolean[] active = new boolean[100];

	/**
	 * True when the tile at (x, y) carries the bridge flag (bit 2 on plane 1), which lifts what
	 * stands on it one level.
	 */
	static final boolean isRaised(int y, int x, int guard) {
		return (CollisionMap.tileFlags[1][x][y] & 2) != 0;
	}
}
