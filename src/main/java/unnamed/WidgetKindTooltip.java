package unnamed;

class WidgetKindTooltip {
	static CacheTable cacheTable;
}
