package unnamed;

class TableRegistry {
	static CacheTable cacheTable;
}
