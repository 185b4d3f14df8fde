package unnamed;

class SceneGridRef {
	static int targetY;
}
