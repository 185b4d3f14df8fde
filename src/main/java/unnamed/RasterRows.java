package unnamed;

class RasterRows {
	static int[][] lookupTable;
}
