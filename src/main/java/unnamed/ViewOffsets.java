package unnamed;

/**
 * The y counterpart of PlayerActions.getSelectedState: the vertical pointer offset of the
 * current stereo view, chosen by Layer.resetCount the same way.
 */
class ViewOffsets {
	static int offsetY;

	static final int getOffset(int pass, boolean primary) {
		int value = Layer.resetCount;
		if (value == 0) {
			return primary ? 0 : offsetY;
		}
		return value == 1 ? offsetY : 0;
	}
}
