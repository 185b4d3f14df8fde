package unnamed;

class EdgeVertexC {
	static int[][] indices;
}
