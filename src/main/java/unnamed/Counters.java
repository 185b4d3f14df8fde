package unnamed;

class Counters {
	/** Nodes held in the free list that starts at ModelRenderer.pendingModel; capped at 500. */
	static int nodeCount;
	static IntPair sourceState = new IntPair(73, 13);

	/**
	 * Drops the free list of link nodes.
	 */
	static final void reset(byte check) {
		ModelRenderer.pendingModel = null;
		nodeCount = 0;
	}
}
