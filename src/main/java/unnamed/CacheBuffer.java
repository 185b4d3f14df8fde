/*
 * Holds two parallel int arrays, keys and values, of one fixed length, plus static state: a shared
 * IntPair cache and a counter of refreshEntry calls.
 */
package unnamed;

public class CacheBuffer {

	public static void clearStatics(byte check) {
		cache = null;
		if(check != 37) {
			cache = null;
		}
	}

	static IntPair cache = new IntPair(16, 0);
	static int resetCount = 0;
	static long lastTime;

	/**
	 * Increments resetCount, then gets the TimedEntry for entryId through
	 * IntNodeCache.getOrCreateCache (fixed arguments 3 and 11) and refreshes it.
	 */
	static final void refreshEntry(int entryId, int check) {
		if(check != 1315) {
			clearStatics((byte) -74);
		}

		++resetCount;
		TimedEntry localCache = IntNodeCache.getOrCreateCache(3, 11, entryId);
		localCache.refresh((byte) 121);
	}

	protected int keys[];
	protected int[] values;

	protected int size;

	/**
	 * Both arrays get length initialCapacity and start zero-filled, and size records that length.
	 */
	CacheBuffer(int initialCapacity) {
		this.size = initialCapacity;
		this.values = new int[this.size];
		this.keys = new int[this.size];
	}
}
