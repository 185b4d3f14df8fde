package unnamed;

class BlendOverlaySizes {
	/** The overlay triangles (the first ones) of each blend shape. */
	static int[] sizes = { 4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0 };
}
