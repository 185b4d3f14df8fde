package unnamed;

class ColumnPositions {
	static int[] table;
}
