package unnamed;

class Sorter {
	/** Time of the previous entry in the timing report GameLoop sends; each delta is taken from it. */
	static long lastTime;

	/**
	 * Sorts names into ascending order and moves the entries of indices along with them, so
	 * indices lists the original positions in name order.
	 */
	static final void sort(byte check, int[] indices, String[] names) {
		sort(names, indices, 0, names.length - 1);
	}

	private static void sort(String[] names, int[] indices, int low, int high) {
		if (low < high) {
			int middle = (low + high) / 2;
			int store = low;
			String pivot = names[middle];
			names[middle] = names[high];
			names[high] = pivot;
			int pivotIndex = indices[middle];
			indices[middle] = indices[high];
			indices[high] = pivotIndex;
			for (int i = low; i < high; i++) {
				if (names[i].compareTo(pivot) < 0) {
					String name = names[i];
					names[i] = names[store];
					names[store] = name;
					int index = indices[i];
					indices[i] = indices[store];
					indices[store++] = index;
				}
			}
			names[high] = names[store];
			names[store] = pivot;
			indices[high] = indices[store];
			indices[store] = pivotIndex;
			sort(names, indices, low, store - 1);
			sort(names, indices, store + 1, high);
		}
	}
}
