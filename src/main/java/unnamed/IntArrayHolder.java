package unnamed;

/**
 * The keys or indices that share one value, as the hash table entry for that value.
 */
class IntArrayHolder extends BaseNode {
	/** Makes the soft copies of aged cache entries; LinkedCache ages entries only while it is set. */
	static SoftRefFactory factory = new SoftRefFactory();
	protected int[] values;

	IntArrayHolder(int size) {
		this.values = new int[size];
	}

	/**
	 * Clears per-tick state before GameLoop's action dispatch. What it clears is not in the repo,
	 * so it does nothing yet.
	 */
	static final void clear(boolean guard) {
	}
}
