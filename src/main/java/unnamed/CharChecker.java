package unnamed;

class CharChecker {
	/** True when the flags carry bit 4. */
	static final boolean check(int flags, int guard, int type) {
		return (flags & 4) != 0;
	}
}
