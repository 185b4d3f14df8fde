package unnamed;

class SceneLevel {
	static int level;
}
