package unnamed;

class CacheStats {
	static Object cache;
}
