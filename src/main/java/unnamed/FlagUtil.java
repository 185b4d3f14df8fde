package unnamed;

class FlagUtil {
	/** The flags with the given bits set. */
	static final int or(int flags, int bits) {
		return flags | bits;
	}
}
