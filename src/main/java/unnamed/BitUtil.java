package unnamed;

class BitUtil {
	/**
	 * Number of bits needed to hold value: 0 for 0, 1 for 1, 3 for 7.
	 */
	static final int bitLength(int value, byte guard) {
		int bits = 0;
		while (value > 0) {
			bits++;
			value >>>= 1;
		}
		return bits;
	}

	static final int or(int a, int b) {
		return a | b;
	}

	static final int bitOr(int a, int b) {
		return a | b;
	}
}
