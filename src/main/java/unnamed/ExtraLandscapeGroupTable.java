package unnamed;

class ExtraLandscapeGroupTable {
	static int[] ids;
}
