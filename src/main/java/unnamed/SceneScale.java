package unnamed;

class SceneScale {
	static int shift;
	static int lastValue;
}
