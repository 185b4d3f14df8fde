package unnamed;

class SceneSizeY {
	static int size;
}
