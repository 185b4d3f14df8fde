package unnamed;

class FastFill {
	/**
	 * Fills the rectangle from left to right and top to bottom, right and bottom excluded, with no
	 * clipping; the caller has checked that it lies inside the clip bounds.
	 */
	static final void fill(int top, int color, int left, int bottom, int right, int check) {
		for (int y = top; y < bottom; y++) {
			SceneEntity2.fillArray(right, color, left, Texture1D.lookupTable[y], 0);
		}
	}
}
