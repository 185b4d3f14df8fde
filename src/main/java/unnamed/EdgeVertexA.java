package unnamed;

class EdgeVertexA {
	static int[][] indices;
}
