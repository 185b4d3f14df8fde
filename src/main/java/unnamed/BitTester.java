package unnamed;

class BitTester {
	/** Five counters that the main loop advances once a cycle. */
	static int[] counters = new int[5];

	/**
	 * Age pass of the periodic cache sweep (called with 5 beside the other caches' sweeps). This
	 * class holds no cache of its own, so there is nothing to age.
	 */
	static final void apply(byte guard, int limit) {
	}

	/**
	 * Occlusion mask for a location of the given shape and rotation: shapes 1 and 3 use the
	 * corner masks 16 << rotation, the others 1 << rotation.
	 */
	static final int compose(int shape, byte guard, int rotation) {
		if (shape == 1 || shape == 3) {
			return 16 << (rotation & 3);
		}
		return 1 << (rotation & 3);
	}

	/**
	 * True when the flags carry bit 4096.
	 */
	static final boolean test(byte guard, int flags, int value) {
		return (flags & 4096) != 0;
	}
}
