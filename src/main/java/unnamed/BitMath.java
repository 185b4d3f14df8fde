package unnamed;

class BitMath {
	static final int or(int a, int b) {
		return a | b;
	}

	/**
	 * Number of bits needed to hold value: 0 for 0, 1 for 1, 11 for 1600.
	 */
	static final int bitLength(int value, byte guard) {
		int bits = 0;
		while (value > 0) {
			bits++;
			value >>>= 1;
		}
		return bits;
	}
}
