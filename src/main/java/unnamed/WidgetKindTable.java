package unnamed;

class WidgetKindTable {
	static RegistryEntry ENTRY;
	static CacheTable cacheTable;
	static TextureTile[] tiles;
}
