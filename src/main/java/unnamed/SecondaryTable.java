package unnamed;

class SecondaryTable {
	static int[] values;
}
