package unnamed;

class BlendUnderlaySizes {
	static int[] sizes;
}
