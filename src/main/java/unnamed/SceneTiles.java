package unnamed;

class SceneTiles {
	static int[] tiles;
}
