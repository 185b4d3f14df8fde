package unnamed;

class AnimTable {
	static CacheTable cacheTable;
}
