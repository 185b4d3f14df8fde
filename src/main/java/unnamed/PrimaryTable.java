package unnamed;

class PrimaryTable {
	static int[] values;
}
