package unnamed;

class WidgetKindButton {
	static CacheTable cacheTable;
}
