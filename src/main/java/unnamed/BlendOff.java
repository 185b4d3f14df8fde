package unnamed;

class BlendOff {
	static int intensity;
	static int selectedKey;
	/** The previous-stage combine argument (GL_PREVIOUS, D3D 1); compared by identity. */
	static Decoder currentArg = new Decoder();

	/**
	 * File id of a page: the bits above the low byte, which gives the group.
	 */
	static final int fileIdFor(int guard, int pageId) {
		return pageId >>> 8;
	}
}
