package unnamed;

/**
 * A definition cache as the repo's loaders keep one (a LinkedCache of 64, used under its lock):
 * cursorDefinitions holds the cursor definitions by id; requestQueue is the loader whose cache
 * SpriteRenderer.flushCaches trims. Nothing in the repo decodes a cursor definition, so lookup
 * finds only definitions that were put in.
 */
class Loaders {
	static Loaders cursorDefinitions;
	static Loaders requestQueue;

	private final LinkedCache cache = new LinkedCache(64);

	/** The cached definition for the id, or null. */
	final CursorDefinition lookup(int guard, int id) {
		synchronized (this.cache) {
			return (CursorDefinition) this.cache.getEntry(id, 0);
		}
	}

	/** Drops the entries whose soft references were cleared. */
	final void process(byte guard) {
		synchronized (this.cache) {
			this.cache.clearExpired((byte) -123);
		}
	}
}
