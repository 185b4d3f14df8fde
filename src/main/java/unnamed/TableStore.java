package unnamed;

class TableStore {
	static int[][][] tables;
}
