package unnamed;

class BlendOff {
	static int intensity;
	static int selectedKey;
	static Decoder currentArg;

	/**
	 * File id of a page: the bits above the low byte, which gives the group.
	 */
	static final int fileIdFor(int guard, int pageId) {
		return pageId >>> 8;
	}
}
