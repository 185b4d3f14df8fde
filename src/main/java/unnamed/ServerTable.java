package unnamed;

class ServerTable {
	static CacheTable cacheTable;
}
