package unnamed;

class SceneBase {
	static int baseY;
}
