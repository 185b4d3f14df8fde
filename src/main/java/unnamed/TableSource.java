package unnamed;

class TableSource {
	static CacheTable cacheTable;
}
