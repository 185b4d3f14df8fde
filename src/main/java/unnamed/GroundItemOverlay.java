package unnamed;

class GroundItemOverlay {
	/**
	 * The colour as the hex digits of a colour tag, without the leading zeros.
	 */
	static final String getStackColorHex(int color, int check) {
		return Integer.toHexString(color & 0xffffff);
	}
}
