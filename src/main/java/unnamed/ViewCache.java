package unnamed;

class ViewCache {
	/** The particle configuration archive that ViewFactory reads effector definitions from. */
	static ArchiveGroup archive;

	/**
	 * Keeps the archive for the effector definitions, beside ConnectionPair.setActive's copy for
	 * the emitters. The boolean is the caller's guard value.
	 */
	static final void load(boolean guard, ArchiveGroup archive) {
		ViewCache.archive = archive;
	}
}
