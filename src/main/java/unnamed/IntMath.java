package unnamed;

class IntMath {
	/**
	 * The remainder of value over divisor, brought into 0 to divisor - 1 for negative values.
	 */
	static final int remainder(int value, int check, int divisor) {
		int result = value % divisor;
		if (result < 0) {
			result += divisor;
		}
		return result;
	}
}
