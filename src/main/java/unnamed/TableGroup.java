package unnamed;

class TableGroup {
	static CacheTable cacheTable;
}
