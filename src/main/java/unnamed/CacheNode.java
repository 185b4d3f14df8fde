package unnamed;

/**
 * An entry of a LinkedCache: keyed in its hash table and queued, in use order, in its entries
 * list. slot is the share of the cache's capacity it takes and age counts the sweeps it has
 * survived unused.
 */
abstract class CacheNode extends BaseMaterial {
	int slot;
	long age;

	abstract Object readValue(byte flag);

	abstract boolean accepts(int flag);

	/** Takes the entry out of the use-order queue. */
	final void clearValue(int guard) {
		unlinkSecondary((byte) 0);
	}
}
