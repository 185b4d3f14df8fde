package unnamed;

class BlendVertexC {
	static int[][] indices;
}
