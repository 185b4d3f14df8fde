package unnamed;

class SceneSizeX {
	static int size;
}
