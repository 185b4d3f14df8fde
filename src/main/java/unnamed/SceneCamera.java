package unnamed;

class SceneCamera {
	static Canvas2 camera;
	static int frameCount;
}
