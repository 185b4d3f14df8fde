/*
 * Draws a uniformly distributed int in [0, bound) from a Random, and holds a few static caches
 * that clearCaches drops.
 */
package unnamed;

import java.util.Random;

public class MapCache {

    public static void clearCaches(byte check) {
        regions = null;
        textCache = null;
        flags = null;
        if(check > -45)
            clearCaches((byte)-35);
    }

    final static int randomInt(int check, int bound, Random random) {
        callCount++;
        if (check != -5208)
            clearCaches((byte)25);

        // ~bound >= -1 holds for bound <= 0, so zero and negative bounds throw.
        if (~bound >= -1)
            throw new IllegalArgumentException();

        if (StringList.isPowerOfTwo(bound, false))
            return (int)((random.nextInt() & 0xffffffffL) * bound >> 32);

        // reject values from the incomplete top range so every result is equally likely
        int limit = -(int) (4294967296L % bound) + Integer.MIN_VALUE;
        // For bound 3, 2^32 % 3 is 1 and the int sum wraps to 2147483647, so only that one draw is
        // repeated.
        int next;
        do {
            next = random.nextInt();
        } while (next >= limit);
        return GameLoader.wrapIndex(next, check + 22147, bound);
    }

    static String[] textCache = new java.lang.String[100];
    static boolean[] flags = new boolean[200];
    static int callCount = 0;
    static int[][][] regions;
}
