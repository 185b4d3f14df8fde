package unnamed;

class FirstPatternCache {
	static Object texture;
}
