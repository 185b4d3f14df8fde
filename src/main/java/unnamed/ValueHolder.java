package unnamed;

/**
 * Cache entry whose value is held directly (ObjectHolder) or softly (SoftRefHolder); slot is the
 * share of the cache's capacity it takes.
 */
abstract class ValueHolder extends CacheNode {
	ValueHolder(int slot) {
		this.slot = slot;
	}

	abstract Object readValue(byte flag);

	abstract boolean accepts(int flag);
}
