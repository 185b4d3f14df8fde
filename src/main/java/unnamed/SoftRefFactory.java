package unnamed;

/**
 * Makes the soft copy of a cache entry that has aged past its cache's limit
 * (LinkedCache.expireEntries), so the collector may drop its value.
 */
class SoftRefFactory {
	final CacheNode cloneNode(CacheNode node, int guard) {
		return new SoftRefHolder(node.readValue((byte) -86), node.slot);
	}
}
