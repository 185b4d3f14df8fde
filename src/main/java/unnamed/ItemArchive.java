package unnamed;

class ItemArchive {
	static CacheTable cacheTable;
}
