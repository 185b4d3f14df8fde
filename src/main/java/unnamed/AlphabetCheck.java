package unnamed;

class AlphabetCheck {
	/** True when the flags carry bit 128. */
	static final boolean check(int guard, int flags, int type) {
		return (flags & 128) != 0;
	}
}
