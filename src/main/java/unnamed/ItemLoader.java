package unnamed;

/**
 * The item definitions by id (RawModel), for the item search. count is how many ids there are.
 * A definition is read from the item archive (19: group id >>> 8, file id & 0xff) when first asked for.
 */
class ItemLoader {
	static ItemLoader loader;

	int count;
	RawModel[] definitions = new RawModel[0];
	private final ArchiveGroup archive;

	ItemLoader(ArchiveGroup archive) {
		this.archive = archive;
	}

	/** The definition for the id, or null while its file is not in (or there is none). */
	final RawModel get(int id, int guard) {
		if (id < 0) {
			return null;
		}
		if (id >= this.definitions.length) {
			this.definitions = java.util.Arrays.copyOf(this.definitions, id + 1);
		}
		if (this.definitions[id] == null) {
			byte[] data = this.archive.getFileData(false, id & 0xff, id >>> 8);
			if (data == null) {
				return null;
			}
			RawModel definition = new RawModel();
			definition.decode(new ByteBuffer(data));
			this.definitions[id] = definition;
		}
		return this.definitions[id];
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
