package unnamed;

class EdgeUnderlaySizes {
	static int[] sizes;
}
