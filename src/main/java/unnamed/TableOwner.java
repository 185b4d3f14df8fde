package unnamed;

class TableOwner {
	static CacheTable cacheTable;
}
