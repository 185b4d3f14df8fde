package unnamed;

class SceneGraphics {
	static SizeClass flagPacket = TextMetrics.lookupCache;
	/** Spot animations on tiles, keyed by localX << 16 | localY. */
	static HashTable spotAnims = new HashTable(64);

	/** Removes every spot animation, releasing its scene entity first. */
	static final void clear(int guard) {
		for (BaseNode node = spotAnims.first(false); node != null; node = spotAnims.next(0)) {
			((SceneHolder2) node).context.cleanup(-110);
			node.unlink((byte) 29);
		}
	}
}
