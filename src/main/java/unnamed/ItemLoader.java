package unnamed;

/**
 * The item definitions by id (RawModel), for the item search. count is how many ids there are.
 * Nothing in the repo decodes an item definition, so the table stays empty until one fills it.
 */
class ItemLoader {
	static ItemLoader loader;

	int count;
	RawModel[] definitions = new RawModel[0];

	/** The definition for the id, or null when the table holds none. */
	final RawModel get(int id, int guard) {
		return id >= 0 && id < this.definitions.length ? this.definitions[id] : null;
	}

	/**
	 * This loader's turn in CameraPath's cache sweep, where each definition loader drops the
	 * entries unused for the given age (as ModelCache2.removeEntry does). The table here is the
	 * only copy of the definitions, not an age-limited cache, so nothing is dropped. Open while the
	 * item loader's model and sprite caches are not in the repo.
	 */
	final void applyIndex(int guard, int age) {
	}
}
