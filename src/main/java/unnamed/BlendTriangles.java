package unnamed;

class BlendTriangles {
	/**
	 * Per shape and tile side k: the blend triangle whose first two points run along that side (from
	 * point 2k to 2k+2), split at the side's midpoint when it is an edge; -1 for none.
	 */
	static int[][] indices = { { 0, 1, 2, 3 }, { 1, 2, 3, 0 }, { 1, 2, -1, 0 }, { 2, 0, -1, 1 }, { 0, 1, -1, 2 }, { 1, 2, -1, 0 },
			{ -1, 4, -1, 1 }, { -1, 1, 2, -1 }, { -1, 0, 1, -1 }, { 3, 5, 2, 0 }, { 0, 2, 5, 3 }, { 0, 2, 3, 4 },
			{ 0, 1, 2, 3 } };
}
