package unnamed;

class StringSplitter {
	/**
	 * Sorts strings[low..high] (high inclusive) into ascending order, moving values[i] with
	 * strings[i]. Each pass splits the range around its middle string.
	 */
	static final void split(int high, short[] values, int low, String[] strings, int guard) {
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			String pivot = strings[mid];
			strings[mid] = strings[high];
			strings[high] = pivot;
			short pivotValue = values[mid];
			values[mid] = values[high];
			values[high] = pivotValue;
			for (int i = low; i < high; i++) {
				if (strings[i].compareTo(pivot) < 0) {
					String s = strings[i];
					strings[i] = strings[store];
					strings[store] = s;
					short v = values[i];
					values[i] = values[store];
					values[store++] = v;
				}
			}
			strings[high] = strings[store];
			strings[store] = pivot;
			values[high] = values[store];
			values[store] = pivotValue;
			split(store - 1, values, low, strings, guard);
			split(high, values, store + 1, strings, guard);
		}
	}
}
