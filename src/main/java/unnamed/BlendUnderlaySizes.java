package unnamed;

class BlendUnderlaySizes {
	/** The underlay triangles (after the overlay ones) of each blend shape. */
	static int[] sizes = { 0, 2, 2, 2, 1, 1, 3, 3, 1, 3, 3, 4, 4 };
}
