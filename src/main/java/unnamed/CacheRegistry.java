package unnamed;

class CacheRegistry {
	static LinkedCache mainCache = new LinkedCache(64);
}
