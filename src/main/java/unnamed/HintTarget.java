package unnamed;

class HintTarget {
	static int y = -1;

	/**
	 * Clears the hint target, as a packed value of -1 does.
	 */
	static final void resetAll(byte check) {
		y = -1;
		CameraTarget.x = -1;
	}
}
