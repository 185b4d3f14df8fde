package unnamed;

import java.util.Random;

/**
 * Holder of two packet types and tile tables, and a bounded random number helper.
 */
public class Stats {
	static IntPair cache = new IntPair(28, 5);
	static IntPair packetType = BuildPanel.tabCache;
	static int[] pixels;
	static int[] tileSlots;
	static int[] tileValues;

	/**
	 * A random int from 0 to bound - 1.
	 */
	static final int randomInt(int guard, int bound, Random random) {
		return random.nextInt(bound);
	}
}
