package unnamed;

class BlendVertexC {
	/**
	 * Third points of the blend shape tables' triangles, per shape (first points
	 * WorldPointSelector.distanceTable, second BlendVertexB).
	 */
	static int[][] indices = { { 12, 12, 12, 12 }, { 12, 12, 12, 12 }, { 5, 5, 5 }, { 5, 5, 5 }, { 5, 5, 5 }, { 5, 5, 5 },
			{ 12, 12, 12, 12, 12, 12 }, { 1, 1, 7, 1 }, { 1, 7, 1, 1 }, { 8, 9, 9, 8, 8, 9 }, { 8, 8, 9, 8, 9, 9 },
			{ 10, 10, 11, 11, 10, 11 }, { 12, 12, 12, 12 } };
}
