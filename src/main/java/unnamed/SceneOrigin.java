package unnamed;

class SceneOrigin {
	static int baseX;
}
