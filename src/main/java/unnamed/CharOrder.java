package unnamed;

class CharOrder {
	/**
	 * Sort rank of a character once the letters compare equal: its code, so unaccented letters
	 * come before accented ones and upper case before lower case.
	 */
	static final int rank(byte guard, int matchState, char c) {
		return c;
	}
}
