package unnamed;

class SceneBounds {
	static int sizeX;
}
