package unnamed;

class ComponentVisibility {
	/**
	 * Queues a timed entry of type 7 for the component: a state of 1 hides it and 0 shows it when
	 * the game loop applies the entry.
	 */
	static final void setHidden(int componentHash, int check, boolean hidden) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 7, componentHash);
		entry.expire(0);
		entry.state = hidden ? 1 : 0;
	}
}
