package unnamed;

class SceneMode {
	static int current;
}
