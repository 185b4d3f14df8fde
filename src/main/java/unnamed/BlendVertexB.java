package unnamed;

class BlendVertexB {
	static int[][] indices;
}
