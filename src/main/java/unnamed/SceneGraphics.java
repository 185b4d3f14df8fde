package unnamed;

class SceneGraphics {
	static SizeClass flagPacket = TextMetrics.lookupCache;

	/** Removes every spot animation on a tile (ActiveQueues.entries), releasing its scene entity first. */
	static final void clear(int guard) {
		for (BaseNode node = ActiveQueues.entries.first(false); node != null; node = ActiveQueues.entries.next(0)) {
			((SceneHolder2) node).context.cleanup(-110);
			node.unlink((byte) 29);
		}
	}
}
