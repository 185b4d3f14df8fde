package unnamed;

class ComponentTexts {
	/** Queues the component's new text (timed entry type 3), applied by the game loop. */
	static final void setText(boolean unused, int componentHash, String text) {
		TimedEntry entry = IntNodeCache.getOrCreateCache(3, 3, componentHash);
		entry.expire(0);
		entry.label = text;
	}
}
