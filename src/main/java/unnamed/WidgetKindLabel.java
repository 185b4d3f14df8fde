package unnamed;

class WidgetKindLabel {
	static int kind;
	static CacheTable cacheTable;
}
