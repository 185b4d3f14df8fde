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
}
