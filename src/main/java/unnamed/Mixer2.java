package unnamed;

/**
 * Holder of two caches that are only ever cleared.
 */
class Mixer2 {
	static Object primaryCache;
	static Object secondaryCache;
}
