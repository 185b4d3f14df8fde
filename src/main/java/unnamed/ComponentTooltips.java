package unnamed;

class ComponentTooltips {
	static SizeClass zoneObjectPacket = new SizeClass(141, 4);

	/** Queues the component's new text (timed entry type 3), applied by the game loop. */
	static final void set(int componentHash, int guard, String text) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 3, componentHash);
		entry.expire(0);
		entry.label = text;
	}
}
