package unnamed;

class CacheSizer {
	/**
	 * Age pass of the periodic cache sweep (called beside the other caches' sweeps). This class
	 * holds no cache of its own, so there is nothing to age.
	 */
	static final void apply(int guard, int limit) {
	}
}
