package unnamed;

class WidgetKindSlider {
	static CacheTable cacheTable;
}
