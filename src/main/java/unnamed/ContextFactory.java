package unnamed;

/** Static holder: the master index of the cache (its pages are the per-index stores, CacheLoader.createArchive). */
class ContextFactory {
	static ArchiveLoader instance;
	/** The update-server client that the master index and the stores fetch through. */
	static StreamLoader updateServer;
}
