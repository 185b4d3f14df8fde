/*
 * Growable array-backed list of strings. size is the highest index written so far, and -1 when
 * empty. add writes at size + 1, setValue grows the array through ensureCapacity and findCapacity,
 * and toArray and toString read indices 0..size. Static helpers paint rectangles through the
 * toolkit, test powers of two and run a cache-clearing shutdown.
 */
package unnamed;

import java.awt.Rectangle;

public class StringList {
	static int addCount = 0;
	static int getCount = 0;
	static int setCount = 0;
	static int valueCount = 0;
	static int checkCount = 0;
	static int growCount = 0;
	static int findCount = 0;
	static int drawCount = 0;
	static int ensureCount = 0;
	static int stringCount;
	static IntPair buffer = new IntPair(10, 8);
	private boolean sorted;
	private int defaultValue;
	private int size;
	private String[] values;

	static final void drawRects(int value, int i, Rectangle[] rectangles) throws RenderException {
		// When resetCount is 1, rectangles are painted at offset Platform.drawX,
		// ClientState.lastIndex; otherwise they are painted at the origin.
		if (ModeZeroState.resetCount != 1) { ByteArrayLoader.toolkit.paintRects(rectangles, i, 0, 0); } else { ByteArrayLoader.toolkit.paintRects(rectangles, i, Platform.drawX, ClientState.lastIndex); }

		++drawCount;
		if (value != 16600) { buffer = null; }
	}

	static final boolean isPowerOfTwo(int val, boolean flag) {
		++checkCount;
		if(flag) { allocateBuffer(17, -80, 66); }

		// val & -val isolates the lowest set bit, so 8 gives true and 12 (lowest bit 4) gives
		// false. 0 and Integer.MIN_VALUE also return true.
		if ((val & -val) != val) { return false; } else { return true; }
	}

	static final void shutdown(byte guard) {
		@SuppressWarnings("unused") int check = -87 % ((-56 - guard) / 40);
		ResetState.clearWorldCaches();
		++growCount;

		// ~i > -5 resets slots 0 through 3.
		for (int i = 0; ~i > -5; ++i) { VarbitUpdater.slotArray[i].reset(-120); }

		NamedArchive.resetCaches(126);
		CacheFlusher.flush((byte) 125);
		BackgroundManager.clearQueue(-125);
		// Garbage collection is requested only after every cache has been cleared, so the dropped
		// data can be reclaimed.
		System.gc();
		CacheUtil.streamBuffer.ya();
	}

	static final void allocateBuffer(int flag, int subType, int id) {
		++addCount;
		TimedEntry q = IntNodeCache.getOrCreateCache(3, 17, id);
		@SuppressWarnings("unused") int check = 6 % ((16 - flag) / 61);
		q.expire(0);
		q.state = subType;
	}

	public static void reset(byte guard) {
		@SuppressWarnings("unused") int check = -96 % ((-82 - guard) / 33);
		buffer = null;
	}

	StringList(int defaultSize, boolean flag) {
		size = -1;
		sorted = false;
		values = new String[0];
		sorted = flag;
		defaultValue = defaultSize;
	}

	final void add(String item, byte guard) {
		setValue((byte) -114, 1 + size, item);
		++setCount;
		if (guard != -105) { add((String) null, (byte) -128); }
	}

	final String[] toArray(int guard) {
		if (guard != -15202) { buffer = null; }
		++getCount;
		// An empty list, with size -1, yields a zero-length array.
		String[] result = new String[1 + size];
		ArrayUtil.copyObjects(values, 0, result, 0, 1 + size);
		return result;
	}

	private final int findCapacity(int requiredSize, int flag) {
		if(flag != 0) { defaultValue = -53; }
		++findCount;
		int newSize = values.length;
		// Grows additively, or multiplicatively when the flag is set.
		while (newSize <= requiredSize) {
			// Example: with length 0, additive step 10 and required 0, the new size is 10. With a
			// multiplier of 2 and required 5, it goes 1, 2, 4, 8.
			if (!sorted) { newSize += defaultValue; } else if (newSize != 0) { newSize *= defaultValue; } else { newSize = 1; }
		}

		return newSize;
	}

	private final void ensureCapacity(int required, byte guard) {
		++ensureCount;
		String[] newArray = new String[findCapacity(required, 0)];
		// Old entries keep their indices at the front of the larger array.
		ArrayUtil.copyObjects(values, 0, newArray, 0, values.length);
		values = newArray;
		if (guard <= 111) { setValue((byte) -49, 86, (String) null); }
	}

	private final void setValue(byte guard, int id, String line) {
		++valueCount;
		@SuppressWarnings("unused") int check = 1 / ((-32 - guard) / 50);
		// ~size > ~id is size < id, so size only rises. Writing a lower index leaves it unchanged,
		// and skipped indices stay null.
		if (~size > ~id) { size = id; }

		if (id >= values.length) { ensureCapacity(id, (byte) 119); }

		values[id] = line;
	}

	@Override
	public final String toString() {
		++stringCount;
		StringBuffer text = new StringBuffer();
		text.append("[");

		for (int i = 0; size >= i; ++i) {
			// The separator goes before every element but the first, so "a" and "b" print as [a,
			// b]; null gaps print as null.
			if (~i != -1) { text.append(", "); }
			text.append(values[i]);
		}

		text.append("]");
		return text.toString();
	}
}
