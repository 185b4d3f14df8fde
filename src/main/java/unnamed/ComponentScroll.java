package unnamed;

class ComponentScroll {
	/** Queues the value for the given id (timed entry type 1), as TextUtil.resetSlot does. */
	static final void set(int value, byte guard, int id) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 1, id);
		entry.expire(0);
		entry.state = value;
	}
}
