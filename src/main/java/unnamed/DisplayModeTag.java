package unnamed;

class DisplayModeTag {
	static int[][] rows;
}
