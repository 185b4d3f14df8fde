package unnamed;

class SceneLevels {
	static int levels;
}
