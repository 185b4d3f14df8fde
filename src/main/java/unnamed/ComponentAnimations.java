package unnamed;

class ComponentAnimations {
	/** Queues the component's new animation id (timed entry type 14). */
	static final void set(int componentHash, int value, int animationId, int guard) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 14, componentHash);
		entry.expire(0);
		entry.state = animationId;
	}
}
