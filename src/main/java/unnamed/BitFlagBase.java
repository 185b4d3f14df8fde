/*
 * Tests bit 32 of a flag word and holds shared static counters and flags that the subclasses
 * inherit.
 */
package unnamed;

abstract class BitFlagBase {

	/**
	 * Only bit 32 counts, so flagSet 33 returns true and flagSet 31 returns false.
	 */
	static final boolean hasFlag(int dummyA, byte dummyB, int flagSet) {
		if (dummyB != 105) {
			dirtyFlag = true;
		}
		counterC++;
		if ((32 & flagSet) == 0)
			return false;
		else
			return true;
	}

	public static void clearCache(int dummy) {
		if (dummy != 32) {
			hasFlag(79, (byte) 112, -107);
		}
		cacheA = null;
	}

	public BitFlagBase() {
	}

	static boolean dirtyFlag = false;
	static int counterC;
	static ShapeRenderer cacheA;
	static int flagB = 0;
	static int flagA;
}
