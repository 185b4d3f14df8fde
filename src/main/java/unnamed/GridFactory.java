/*
 * Builds empty TileMap grids and holds shared static entries and size caches, which clearCaches
 * drops.
 */
package unnamed;

public class GridFactory {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;

	static int counter = 0;

	static Crc32 currentTexture;

	static SizeClass cacheA = new SizeClass(60, 7);
	
	static SizeClass cacheB = new SizeClass(75, 3);

	static int createCount;

	/**
	 * Any b other than 42 returns null, though createCount still increments. Otherwise the grid
	 * gets six extra rows and columns, so i 10 and columnCount 4 give 16 rows of 10 cells.
	 */
	static final TileMap createBuffer(int i, int columnCount, byte b) {
		createCount++;
		TileMap w = new TileMap();
		if (b != 42) {
			return null;
		}
		w.offsetY = -1;
		w.offsetX = -1;
		w.rows = i + 6;
		w.cols = columnCount + 5 + 1;
		w.cells = new int[w.rows][w.cols];
		w.reset(b - 130);
		return w;
	}

	public static void clearCaches(int i) {
		currentTexture = null;
		if (i >= 62) {
			cacheA = null;
			cacheB = null;
		}
	}
}
