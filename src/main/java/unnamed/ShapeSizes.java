package unnamed;

class ShapeSizes {
	static int[] lookupTable;
}
