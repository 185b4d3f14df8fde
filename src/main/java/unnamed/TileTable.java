package unnamed;

/**
 * Holder of the loading stages (RangeTester.createAll), the small map font, and a table that is
 * only ever cleared.
 */
class TileTable {
	static RangeTester[] tiles;
	static FontRenderer smallFont;
	static Object cachedTable;
	/**
	 * The toolkit the scene workers project tile positions through and release leaving actors
	 * with (WorkerThread); nothing sets it, as nothing starts the workers.
	 */
	static RenderContext cachedGroup;
}
