package unnamed;

class RegionKeys {
	static int[][] keys;
}
