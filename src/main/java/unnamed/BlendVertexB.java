package unnamed;

class BlendVertexB {
	/**
	 * Second points of the blend shape tables' triangles, per shape (first points
	 * WorldPointSelector.distanceTable, third BlendVertexC).
	 */
	static int[][] indices = { { 2, 4, 6, 0 }, { 0, 2, 4, 6 }, { 0, 2, 4 }, { 4, 0, 2 }, { 2, 4, 0 }, { 0, 2, 4 }, { 6, 0, 1, 2, 4, 5 },
			{ 0, 4, 6, 7 }, { 4, 6, 7, 0 }, { 0, 8, 6, 2, 9, 4 }, { 2, 9, 4, 0, 8, 6 }, { 2, 11, 4, 6, 0, 10 },
			{ 2, 4, 6, 0 } };
}
