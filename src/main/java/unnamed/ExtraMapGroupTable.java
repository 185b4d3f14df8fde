package unnamed;

class ExtraMapGroupTable {
	static int[] ids;
}
