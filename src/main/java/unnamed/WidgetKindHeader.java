package unnamed;

class WidgetKindHeader {
	static CacheTable cacheTable;
}
