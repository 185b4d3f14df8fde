package unnamed;

/**
 * Sorts a key array into ascending order between two inclusive indices, moving the entries of a
 * parallel value array along with their keys.
 */
public class ArraySorter {
	static LinkedCache handler;

	/** True when flags carries any bit of mask (ProfileInfo.checkBits passes 2048). */
	static final boolean contains(int mask, int flags, int value) {
		return (flags & mask) != 0;
	}

	static final void sort(Object[] values, byte guard, long[] keys, int low, int high) {
		if (low < high) {
			int middle = (low + high) / 2;
			int store = low;
			long pivot = keys[middle];
			keys[middle] = keys[high];
			keys[high] = pivot;
			Object pivotValue = values[middle];
			values[middle] = values[high];
			values[high] = pivotValue;
			for (int i = low; i < high; i++) {
				if (keys[i] < pivot) {
					long key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					Object value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}
			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			sort(values, guard, keys, low, store - 1);
			sort(values, guard, keys, store + 1, high);
		}
	}

	static final void sort(byte guard, int high, int[] values, long[] keys, int low) {
		if (low < high) {
			int middle = (low + high) / 2;
			int store = low;
			long pivot = keys[middle];
			keys[middle] = keys[high];
			keys[high] = pivot;
			int pivotValue = values[middle];
			values[middle] = values[high];
			values[high] = pivotValue;
			for (int i = low; i < high; i++) {
				if (keys[i] < pivot) {
					long key = keys[i];
					keys[i] = keys[store];
					keys[store] = key;
					int value = values[i];
					values[i] = values[store];
					values[store++] = value;
				}
			}
			keys[high] = keys[store];
			keys[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			sort(guard, store - 1, values, keys, low);
			sort(guard, high, values, keys, store + 1);
		}
	}
}
