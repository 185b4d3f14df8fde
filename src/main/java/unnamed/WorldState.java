package unnamed;

class WorldState {
	// Ring of the last 32 changed containers, indexed by UpdateCounters.inventoryUpdates & 31.
	static int[] changedContainers = new int[32];
	static int[][] regionKeys;
}
