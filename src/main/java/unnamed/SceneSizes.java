package unnamed;

class SceneSizes {
	static int[] sizeTable;
}
