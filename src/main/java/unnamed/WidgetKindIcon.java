package unnamed;

class WidgetKindIcon {
	static CacheTable cacheTable;
}
