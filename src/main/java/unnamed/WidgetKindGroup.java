package unnamed;

class WidgetKindGroup {
	static CacheTable cacheTable;
}
