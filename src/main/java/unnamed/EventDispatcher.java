package unnamed;

/**
 * Holder of the default menu cursor and priority and of the primary sound channel.
 */
public class EventDispatcher {
	static IntPair primaryChannel = new IntPair(86, 8);
	static int defaultCursor;
	static int defaultPriority;

	/** base to the power exponent, in int arithmetic (VorbisCodebook's lookup-type-1 root search). */
	static final int compute(int exponent, int base, int guard) {
		int result = 1;
		while (exponent > 1) {
			if ((exponent & 1) != 0) {
				result *= base;
			}
			base *= base;
			exponent >>= 1;
		}
		return exponent == 1 ? result * base : result;
	}
}
