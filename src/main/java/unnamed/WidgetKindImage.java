package unnamed;

class WidgetKindImage {
	static RegistryEntry ENTRY;
	static CacheTable cacheTable;
}
