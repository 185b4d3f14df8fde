package unnamed;

class ComponentSprites {
	/** Queues the component's new sprite id (timed entry type 17). */
	static final void set(int componentHash, int spriteId, int guard) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 17, componentHash);
		entry.expire(0);
		entry.state = spriteId;
	}
}
