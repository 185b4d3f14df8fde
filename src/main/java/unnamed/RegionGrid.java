package unnamed;

class RegionGrid {
	static int[][][] regions;
}
