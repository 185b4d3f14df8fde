package unnamed;

class EdgeTriangles {
	static int[][] indices;
}
