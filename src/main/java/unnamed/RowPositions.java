package unnamed;

class RowPositions {
	static int[] table;
}
