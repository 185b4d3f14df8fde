package unnamed;

class ClippedFill {
	/**
	 * Fills the rectangle from left to right and top to bottom, right and bottom excluded, after
	 * cutting it to the clip bounds; a rectangle wholly outside draws nothing.
	 */
	static final void fill(int guard, int left, int right, int color, int top, int bottom) {
		if (left < DrawState.clipLeft) {
			left = DrawState.clipLeft;
		}
		if (right > ClipState.clipRight) {
			right = ClipState.clipRight;
		}
		if (top < ClipArea.clipTop) {
			top = ClipArea.clipTop;
		}
		if (bottom > ClipRegion.clipBottom) {
			bottom = ClipRegion.clipBottom;
		}
		if (left < right && top < bottom) {
			FastFill.fill(top, color, left, bottom, right, 106);
		}
	}
}
