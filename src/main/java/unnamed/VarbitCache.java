package unnamed;

/**
 * The varbit loader's definition cache, one shared instance: sized when the world view is set up
 * (256) and cut down on a low-memory reset (64), aged by the periodic cache sweep.
 */
class VarbitCache {
	static VarbitCache VARBIT_LOADER = new VarbitCache();

	private LinkedCache cache = new LinkedCache(256);

	/** Starts the cache afresh with room for size definitions. */
	final void load(int guard, int size) {
		this.cache = new LinkedCache(size);
	}

	/** Sweep step: ages the cached definitions, dropping those older than age. */
	final void update(int guard, int age) {
		this.cache.expireEntries(age, -11819);
	}
}
