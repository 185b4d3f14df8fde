package unnamed;

/**
 * Holder of the second landscape file of each map region being loaded (allocated when the region
 * list is set up, filled and read by PixelBuffer3), a camera matrix element, and a cache table.
 */
class WidgetKindInput {
	static byte[][] entries;
	static float m20;
	static CacheTable cacheTable;
}
