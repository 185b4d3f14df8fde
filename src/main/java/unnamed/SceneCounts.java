package unnamed;

class SceneCounts {
	static int objectCount;
}
