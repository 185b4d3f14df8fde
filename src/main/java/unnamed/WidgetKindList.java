package unnamed;

class WidgetKindList {
	static RegistryEntry ENTRY;
	static CacheTable cacheTable;
	static int[][] entries;
}
