package unnamed;

class EdgeOverlaySizes {
	static int[] sizes;
}
