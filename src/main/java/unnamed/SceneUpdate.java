package unnamed;

class SceneUpdate {
	static boolean animatedAdded;
}
