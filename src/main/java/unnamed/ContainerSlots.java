package unnamed;

import java.util.HashMap;
import java.util.Map;

class ContainerSlots {
	/**
	 * Item containers by key: the container id, with bit 32 set for the flagged set. Row 0 holds
	 * the item ids (-1 for an empty slot) and row 1 the amounts.
	 */
	static Map<Long, int[][]> containers = new HashMap<Long, int[][]>();

	static final long key(int containerId, boolean flag) {
		return (flag ? 1L << 32 : 0L) | containerId;
	}

	/**
	 * Stores the item and amount in the slot, growing the container to hold it.
	 */
	static final void set(boolean flag, int check, int amount, int slot, int itemId, int containerId) {
		long key = key(containerId, flag);
		int[][] container = containers.get(key);
		if (container == null) {
			container = new int[][] { new int[slot + 1], new int[slot + 1] };
			java.util.Arrays.fill(container[0], -1);
			containers.put(key, container);
		} else if (container[0].length <= slot) {
			int length = container[0].length;
			int[] ids = java.util.Arrays.copyOf(container[0], slot + 1);
			java.util.Arrays.fill(ids, length, slot + 1, -1);
			container[0] = ids;
			container[1] = java.util.Arrays.copyOf(container[1], slot + 1);
		}
		container[0][slot] = itemId;
		container[1][slot] = amount;
	}
}
