package unnamed;

/**
 * Holder of the loading stages (RangeTester.createAll), the small map font, and a table that is
 * only ever cleared.
 */
class TileTable {
	static RangeTester[] tiles;
	static FontRenderer smallFont;
	static Object cachedTable;
}
