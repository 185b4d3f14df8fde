package unnamed;

class BlendVertexA {
	static int[][] indices;
}
