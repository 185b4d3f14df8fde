package unnamed;

class SceneSize {
	static int width;
}
