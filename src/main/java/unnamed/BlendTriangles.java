package unnamed;

class BlendTriangles {
	static int[][] indices;
}
