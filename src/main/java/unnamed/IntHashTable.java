/*
 * Maps int keys to their positions in the constructor's array through an open-addressing table
 * with linear probing, where -1 marks an empty slot. Static helpers sit beside it: joinStrings
 * concatenates a range of strings, markTile chooses between two calls by bounds, and release drops
 * the static buffers.
 */
package unnamed;

public class IntHashTable {
	static CanvasFont stringTable;
	static ArchiveGroup cacheEntry;
	// open addressing: key at 2 * slot, index at 2 * slot + 1
	private int[] hashTable;
	static int callCount;
	static int[] indexBuffer;
	static int hitCount;
	static int lookupCount;
	static boolean[][] visibilityMap;


	static {
		indexBuffer = new int[32];

	}

	static final void markTile(int x, int y, int z, int state, int radius) {
		hitCount++;
		if (state == -1) {
			// ~a <= ~b means a >= b, so this asks whether the square from x - radius to x + radius
			// and z - radius to z + radius lies inside the four static bounds.
			if (~(z + -radius) <= ~PlayerEntity.frameCount && ~NativeVisibilityBuffer.threshold <= ~(z - -radius)
					&& -radius + x >= FrameTimer.tickCount && ~(x - -radius) >= ~MathTables.clipRight) {
				SoundFilter.applyFilterBlock(z, y, -957563775, radius, x);
			} else {
				CircleDrawer.drawCircle(x, radius, y, z, -95);
			}

		}
	}

	public static void release(int mode) {
		cacheEntry = null;
		if (mode != 0) {
			joinStrings(-40, (byte) 39, 114, null);
		}
		stringTable = null;
		indexBuffer = null;
		visibilityMap = null;
	}

	static final String joinStrings(int count, byte column, int offset, String[] parts) {
		IntHashTable.callCount++;
		// A count of 0 gives the empty string, and a single element is returned without building a
		// buffer.
		if (~count == -1) {
			return "";
		}
		if (count == 1) {
			String s = parts[offset];
			if (s == null) {
				return "null";
			}
			return s.toString();
		}
		int end = count + offset;
		int length = 0;
		// (31 - column) / 56 is zero for column from -24 to 86, so those values throw
		// ArithmeticException.
		int guard = -103 % ((31 - column) / 56);

		for (int k = offset; ~k > ~end; ++k) {
			String s = parts[k];
			if (s != null) {
				length += s.length();
			} else {
				// 4 is the length of "null", which stands in for each null element, so the buffer
				// is sized exactly.
				length += 4;
			}
		}

		StringBuffer buffer = new StringBuffer(length);

		for (int k = offset; k < end; ++k) {
			String s = parts[k];
			if (s != null) {
				buffer.append(s);
			} else {
				buffer.append("null");
			}
		}

		return buffer.toString();
	}

	IntHashTable(int[] keys) {
		int size;
		// size becomes the smallest power of two above 1.5 times the key count, e.g. 5 keys give 8
		// slots, so at least one slot stays empty and every probe ends.
		for (size = 1; size <= keys.length + (keys.length >> 1); size <<= 1) {
			;
		}
		hashTable = new int[size + size];

		for (int k = 0; k < size - -size; ++k) {
			hashTable[k] = -1;
		}

		for (int index = 0; index < keys.length; ++index) {
			int slot;
			// Probes from key & (size - 1) forward, wrapping, until the index half is -1; a
			// duplicate key takes a later slot, so lookup finds the first occurrence.
			for (slot = -1 + size & keys[index]; ~hashTable[slot + (slot + 1)] != 0; slot = -1 + size & slot - -1) {
				;
			}

			hashTable[slot + slot] = keys[index];
			hashTable[slot - (-slot - 1)] = index;
		}

	}

	final int lookup(int hash, int key) {
		lookupCount++;
		// hash -1 makes mask size - 1, the mask the constructor probes with; the loop returns the
		// stored index, or -1 at the first empty slot.
		int mask = hash + (hashTable.length >> 1);

		for (int pos = mask & key;; pos = mask & pos - -1) {
			int stored = hashTable[pos - -pos - -1];
			if (stored == -1) {
				return -1;
			}
			if (~key == ~hashTable[pos + pos]) {
				return stored;
			}
		}
	}
}
