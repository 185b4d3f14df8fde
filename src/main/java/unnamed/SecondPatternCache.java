package unnamed;

class SecondPatternCache {
	static Object texture;
}
