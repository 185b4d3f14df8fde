package unnamed;

public class CacheHolder {
	static boolean dirty;
	static SizeClass cache = new SizeClass(126, 4);

	/**
	 * Any b below 106 other than 64 recurses once with 64, which ends the recursion. Both paths
	 * only null the cache.
	 */
	public static void clearCache(byte b) {
		cache = null;
		if (b < 106 && b != 64) {
			clearCache((byte) 64);
		}

	}
}
