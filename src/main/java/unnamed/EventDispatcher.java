package unnamed;

/**
 * Holder of the default menu cursor and priority and of the primary sound channel.
 */
public class EventDispatcher {
	static IntPair primaryChannel = new IntPair(86, 8);
	/**
	 * The cursor of an NPC's option (defaultCursor) and of a ground item's or location's option
	 * (defaultPriority) that names none of its own: -1, none (as ResourceCache4.noIndex).
	 */
	static int defaultCursor = -1;
	static int defaultPriority = -1;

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
