package unnamed;

class SpotTable {
	static int[] entries;
}
