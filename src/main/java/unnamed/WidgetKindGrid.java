package unnamed;

/**
 * Holder of two cache tables, a request counter, and the per-column counts MapRegion sums while
 * it blends the light map.
 */
class WidgetKindGrid {
	static CacheTable primaryTable;
	static CacheTable secondaryTable;
	static int requestCount;
	static int[] countSums;
}
