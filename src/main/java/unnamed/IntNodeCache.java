/*
 * Groups three static helpers: a power-of-two round-up, a keyed TimedEntry lookup in
 * LazyModel.modelCache, and a recursive stop of an AudioSource tree. Alongside them is a
 * RenderPass subclass whose stateValue depends on the context's mode. validate recomputes
 * stateValue through getDefaultValue, setValue overwrites it, and getBoundValue reads it back. The
 * static counters record how often each member runs.
 */
package unnamed;

public class IntNodeCache extends RenderPass {

	static int[] cachedValues = new int[2];

	static int mode = 1;

	static int nodeCalls, stateCalls;

	static int checkCalls, computeCalls;

	static int mathCalls, cacheCalls;

	static int setCalls, lookupCalls;

	static int lastFlag = 0;

	public static void clearValues(byte b) {
		cachedValues = null;
		if (b < 63) {
			cachedValues = null;
		}
	}

	/**
	 * Smears the highest set bit of i minus 1 into every lower bit, then adds 1. So 100 becomes
	 * 99, then 127, then 128; 64 stays 64; 0 gives 0. Any other token returns -64.
	 */
	static final int nextPowerOfTwo(int i, int token) {
		mathCalls++;
		i--;
		if (token != -729073628) {
			return -64;
		}
		int smeared2 = i | i >>> 1;
		int smeared4 = smeared2 | smeared2 >>> 2;
		int smeared8 = smeared4 | smeared4 >>> 4;
		int smeared16 = smeared8 | smeared8 >>> 8;
		return 1 + (smeared16 | smeared16 >>> 16);
	}

	static final TimedEntry getOrCreateCache(int i, int type, long l) {
		if (i != 3) {
			lastFlag = -39;
		}
		cacheCalls++;
		// The key puts type in the top byte above l, so any bits of l above bit 55 would mix with
		// type. A missing entry is created and stored under the same key.
		TimedEntry cache = (TimedEntry) LazyModel.modelCache.get(3512, l | (long) type << 56);
		if (cache == null) {
			cache = new TimedEntry(type, l);
			LazyModel.modelCache.put(cache.key, cache, -123);
		}
		return cache;
	}

	static final void clearChain(int i, AudioSource node) {
		if (node.output != null) {
			((AbstractSlot) node.output).priority = 0;
		}
		nodeCalls++;
		// Clears the slot priority and the running flag on this node before recursing, so every
		// node reached by the child walk is stopped the same way.
		node.running = false;
		if (i != -729073628) {
			clearValues((byte) 14);
		}
		for (AudioSource child = node.getChild(); child != null; child = node.getParent()) {
			clearChain(-729073628, child);
		}
	}

	IntNodeCache(RankCompare rankCompare) {
		super(rankCompare);
	}

	IntNodeCache(int i, RankCompare rankCompare) {
		super(i, rankCompare);
	}

	final int getBoundValue(boolean bool) {
		if (bool) {
			getSupportLevel(38, (byte) -48);
		}
		lookupCalls++;
		return stateValue;
	}

	@Override
	final void validate(byte b) {
		if (b > -35) {
			mode = -64;
		}
		stateValue = getDefaultValue(0);
		stateCalls++;
	}

	@Override
	final int getSupportLevel(int i, byte b) {
		if (b != 54) {
			return -68;
		}
		computeCalls++;
		return 3;
	}

	@Override
	final void setValue(boolean bool, int i) {
		setCalls++;
		stateValue = i;
		if (bool) {
			lastFlag = -127;
		}
	}

	@Override
	final int getDefaultValue(int i) {
		if (i != 0) {
			clearValues((byte) 33);
		}
		checkCalls++;
		// Returns 0 only when the context is of the game type and ready, and 1 otherwise.
		// validate stores this as stateValue.
		return (context.getCurrentMode(3) == NoiseFrameLoader.game && context.isReady(-68)) ? 0 : 1;
	}
}
