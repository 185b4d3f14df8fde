package unnamed;

/** Static holder: the master index of the cache (its pages are the per-index stores, CacheLoader.createArchive). */
class ContextFactory {
	static ArchiveLoader instance;
}
