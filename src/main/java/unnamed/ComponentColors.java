package unnamed;

class ComponentColors {
	/** Queues the component's new 15-bit text colour (timed entry type 6). */
	static final void setColor(int guard, int color, int componentHash) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 6, componentHash);
		entry.expire(0);
		entry.state = color;
	}
}
