package unnamed;

class EntryList {
	/** Kept in step with OutputBuffer.layers and SlotType.scratchBuffer, index for index. */
	static int[] tempBuffer = new int[1000];
}
