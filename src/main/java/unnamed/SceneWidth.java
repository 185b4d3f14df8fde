package unnamed;

class SceneWidth {
	static int tiles;
}
