package unnamed;

class WidgetKindSpinner {
	static CacheTable cacheTable;
}
