package unnamed;

/**
 * Holder of the horizontal margin of the game view (set with the screen size, read when the view
 * is placed) and a factory of string lists.
 */
class Margins {
	static int left;
	/** The packet type EventDispatcher2.dispatch sends when flushing; its opcode is not in the repo. */
	static IntPair defaults = Texture3D2.scratchBuffer;

	/**
	 * A list that grows by defaultSize slots at a time (multiplicative growth by 1 would never
	 * grow).
	 */
	static final StringList createList(int defaultSize, byte guard) {
		return new StringList(defaultSize, false);
	}
}
