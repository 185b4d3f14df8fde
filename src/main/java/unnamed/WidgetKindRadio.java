package unnamed;

class WidgetKindRadio {
	static CacheTable cacheTable;
}
