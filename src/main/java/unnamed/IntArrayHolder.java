package unnamed;

/**
 * The keys or indices that share one value, as the hash table entry for that value.
 */
class IntArrayHolder extends BaseNode {
	protected int[] values;

	IntArrayHolder(int size) {
		this.values = new int[size];
	}
}
