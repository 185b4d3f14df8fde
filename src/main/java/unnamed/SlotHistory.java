package unnamed;

class SlotHistory {
	// Ring of the last 32 slots, indexed by a counter & 31.
	static int[] indexBuffer = new int[32];
}
