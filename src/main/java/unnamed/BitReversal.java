package unnamed;

class BitReversal {
	/**
	 * Reverses the low bits bits of value: 3 bits of 1 (001) give 4 (100).
	 */
	static final int reverseBits(int bits, int guard, int value) {
		int result = 0;
		for (int i = 0; i < bits; i++) {
			result = result << 1 | value & 1;
			value >>>= 1;
		}
		return result;
	}
}
