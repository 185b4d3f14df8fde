package unnamed;

/**
 * What Clock.createClock builds; ModelLabels keeps it as a Cell.
 */
class FontRef extends Cell {
	static CacheTable cacheTable;
}
