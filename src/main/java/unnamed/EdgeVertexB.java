package unnamed;

class EdgeVertexB {
	static int[][] indices;
}
