package unnamed;

class BlendOverlaySizes {
	static int[] sizes;
}
