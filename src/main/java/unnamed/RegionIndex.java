package unnamed;

class RegionIndex {
	static int[][] tileSlots;
}
