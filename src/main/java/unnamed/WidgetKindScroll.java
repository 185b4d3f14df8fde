package unnamed;

class WidgetKindScroll {
	static CacheTable cacheTable;
}
