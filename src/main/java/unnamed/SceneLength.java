package unnamed;

class SceneLength {
	static int tiles;
}
