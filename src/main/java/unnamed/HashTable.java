package unnamed;

/**
 * Hash table of nodes keyed by a long. Each bucket is a circular list around a sentinel node;
 * the bucket of a key is its low bits, so the size must be a power of two.
 */
public class HashTable {
	static byte[] compressedData;
	BaseNode[] buckets;
	int bucketCount;
	private BaseNode searchCursor;
	private long searchKey;
	private BaseNode iterCursor;
	private int iterBucket = 0;

	HashTable(int size) {
		this.bucketCount = size;
		this.buckets = new BaseNode[size];
		for (int i = 0; i < size; i++) {
			BaseNode sentinel = this.buckets[i] = new BaseNode();
			sentinel.next = sentinel;
			sentinel.previous = sentinel;
		}
	}

	/**
	 * First node stored under the key, or null. Further nodes under the same key follow from
	 * nextInBucket.
	 */
	final BaseNode get(int guard, long key) {
		this.searchKey = key;
		BaseNode sentinel = this.buckets[(int) (key & (long) (this.bucketCount - 1))];
		for (this.searchCursor = sentinel.next; this.searchCursor != sentinel; this.searchCursor = this.searchCursor.next) {
			if (this.searchCursor.key == key) {
				BaseNode found = this.searchCursor;
				this.searchCursor = this.searchCursor.next;
				return found;
			}
		}
		this.searchCursor = null;
		return null;
	}

	/**
	 * Next node under the key of the last get, or null once the bucket is used up.
	 */
	final BaseNode nextInBucket(byte guard) {
		if (this.searchCursor == null) {
			return null;
		}
		BaseNode sentinel = this.buckets[(int) (this.searchKey & (long) (this.bucketCount - 1))];
		for (; this.searchCursor != sentinel; this.searchCursor = this.searchCursor.next) {
			if (this.searchCursor.key == this.searchKey) {
				BaseNode found = this.searchCursor;
				this.searchCursor = this.searchCursor.next;
				return found;
			}
		}
		this.searchCursor = null;
		return null;
	}

	/**
	 * Stores the node under the key at the tail of its bucket, first taking it out of any list
	 * it is in.
	 */
	final void put(long key, BaseNode node, int guard) {
		if (node.previous != null) {
			node.unlink((byte) 0);
		}
		BaseNode sentinel = this.buckets[(int) (key & (long) (this.bucketCount - 1))];
		node.previous = sentinel.previous;
		node.next = sentinel;
		node.previous.next = node;
		node.next.previous = node;
		node.key = key;
	}

	/**
	 * Starts a walk over every node, bucket by bucket; next continues it.
	 */
	final BaseNode first(boolean reset) {
		this.iterBucket = 0;
		return this.next(0);
	}

	final BaseNode next(int guard) {
		if (this.iterBucket > 0 && this.iterCursor != this.buckets[this.iterBucket - 1]) {
			BaseNode node = this.iterCursor;
			this.iterCursor = node.next;
			return node;
		}
		while (this.iterBucket < this.bucketCount) {
			BaseNode sentinel = this.buckets[this.iterBucket++];
			BaseNode node = sentinel.next;
			if (node != sentinel) {
				this.iterCursor = node.next;
				return node;
			}
		}
		return null;
	}

	final int size(boolean unused) {
		int count = 0;
		for (int i = 0; i < this.bucketCount; i++) {
			BaseNode sentinel = this.buckets[i];
			for (BaseNode node = sentinel.next; node != sentinel; node = node.next) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Copies every node into the array in bucket order and returns how many were copied.
	 */
	final int copyValues(byte guard, BaseNode[] out) {
		int count = 0;
		for (int i = 0; i < this.bucketCount; i++) {
			BaseNode sentinel = this.buckets[i];
			for (BaseNode node = sentinel.next; node != sentinel; node = node.next) {
				out[count++] = node;
			}
		}
		return count;
	}

	/**
	 * Unlinks every node and ends any walk or search in progress.
	 */
	final void clear(boolean unused) {
		for (int i = 0; i < this.bucketCount; i++) {
			BaseNode sentinel = this.buckets[i];
			while (true) {
				BaseNode node = sentinel.next;
				if (node == sentinel) {
					break;
				}
				node.unlink((byte) 0);
			}
		}
		this.searchCursor = null;
		this.iterCursor = null;
		this.iterBucket = 0;
	}
}
