/*
 * Sorts a long array in place by quicksort while moving a parallel Object array in step, so each
 * key stays paired with its value. The other static members count calls and clear shared
 * references.
 */
package unnamed;

public class ArraySorter2 {
	static RegistryEntry ENTRY;

	static int length;
	static SizeClass random = new SizeClass(104, 8);
	static int sortCalls;
	static ShapeRenderer shapeRenderer;

	/**
	 * Sorts data[left..right] inclusive in ascending order, and a range with left >= right does
	 * nothing. The middle element is parked at right as the pivot, and boundary i gathers the
	 * smaller values in front of it.
	 */
	static final void quickSortLongs(Object[] keys, byte b, long[] data, int left, int right) {
		if (~left > ~right) {
			int pivotPos = (left + right) / 2;
			int i = left;
			long pivot = data[pivotPos];
			data[pivotPos] = data[right];
			data[right] = pivot;
			Object key = keys[pivotPos];
			keys[pivotPos] = keys[right];
			keys[right] = key;
			// alternates the comparison for equal keys unless the pivot is Long.MAX_VALUE
			int multiplier = pivot != Long.MAX_VALUE ? 1 : 0;
			// Adding j & multiplier to the pivot moves values equal to the pivot left at odd j. A
			// pivot of Long.MAX_VALUE plus 1 would overflow to Long.MIN_VALUE and then move
			// nothing.
			for (int j = left; right > j; j++)
				if (pivot - -(long) (j & multiplier) > data[j]) {
					long swap = data[j];
					data[j] = data[i];
					data[i] = swap;
					Object key2 = keys[j];
					keys[j] = keys[i];
					keys[i++] = key2;
				}

			data[right] = data[i];
			data[i] = pivot;
			keys[right] = keys[i];
			keys[i] = key;
			quickSortLongs(keys, (byte) -101, data, left, i - 1);
			quickSortLongs(keys, (byte) -42, data, 1 + i, right);
		}
		sortCalls++;
		if (b >= -19) shapeRenderer = null;

	}

	public static void clearBuffers(byte i) {
		if (i == 49) {
			random = null;
			shapeRenderer = null;
		}
	}

	static final void updateFlags(int i, ItemTable iface) {
		if (~iface.contentType == -6 && ~iface.contentId != 0) BaseFilter.applyFlags(iface, 28564, CacheUtil.sinTable);
		if (i == 1) length++;
	}

}
