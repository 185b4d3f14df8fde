package unnamed;

class SceneHeights {
	static int[] heights;
}
