package unnamed;

/**
 * The global effectors: scope-1 render tasks by effector id, chained through the secondary links
 * of BaseMaterial (so a task can be in its caster's list at the same time). A task leaves it
 * through unlinkSecondary. The key is kept in the node's packed field.
 */
class GlobalEffectors {
	static GlobalEffectors cache = new GlobalEffectors(32);
	private BaseMaterial[] buckets;
	private BaseMaterial cursor;
	private long searchKey;

	GlobalEffectors(int size) {
		this.buckets = new BaseMaterial[size];
		for (int i = 0; i < size; i++) {
			BaseMaterial sentinel = this.buckets[i] = new BaseMaterial();
			sentinel.nextSecondary = sentinel;
			sentinel.previousSecondary = sentinel;
		}
	}

	/** Stores the node under the key at the tail of its bucket, first taking it out of any. */
	final void put(byte guard, BaseMaterial node, long key) {
		if (node.previousSecondary != null) {
			node.unlinkSecondary((byte) 0);
		}
		BaseMaterial sentinel = this.buckets[(int) (key & (long) (this.buckets.length - 1))];
		node.previousSecondary = sentinel.previousSecondary;
		node.nextSecondary = sentinel;
		node.previousSecondary.nextSecondary = node;
		node.nextSecondary.previousSecondary = node;
		node.packed = key;
	}

	/** First node stored under the key, or null; the others under it follow from next. */
	final BaseMaterial get(long key, int guard) {
		this.searchKey = key;
		this.cursor = this.buckets[(int) (key & (long) (this.buckets.length - 1))].nextSecondary;
		return this.next(-1);
	}

	final BaseMaterial next(int guard) {
		if (this.cursor == null) {
			return null;
		}
		BaseMaterial sentinel = this.buckets[(int) (this.searchKey & (long) (this.buckets.length - 1))];
		for (; this.cursor != sentinel; this.cursor = this.cursor.nextSecondary) {
			if (this.cursor.packed == this.searchKey) {
				BaseMaterial found = this.cursor;
				this.cursor = this.cursor.nextSecondary;
				return found;
			}
		}
		this.cursor = null;
		return null;
	}
}
