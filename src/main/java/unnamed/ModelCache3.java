package unnamed;

/**
 * Model definitions read from the model archive by id, decoded once and kept in a LinkedCache.
 * loadCount counts the mouse-movement packets opened by the game loop.
 */
class ModelCache3 {
	static int loadCount;

	private ArchiveGroup archive;
	private LinkedCache cache = new LinkedCache(64);

	ModelCache3(ArchiveGroup archive) {
		this.archive = archive;
	}

	/** A guard other than 25566 is not a real call and returns null. */
	final ModelDefinition2 loadModel(int guard, int id) {
		if (guard != 25566) {
			return null;
		}
		synchronized (this.cache) {
			ModelDefinition2 cached = (ModelDefinition2) this.cache.getEntry(id, 0);
			if (cached != null) {
				return cached;
			}
		}
		byte[] raw;
		synchronized (this.archive) {
			raw = this.archive.getFileData(false, 0, id);
		}
		ModelDefinition2 model = new ModelDefinition2();
		if (raw != null) {
			model.decode(new ByteBuffer(raw), 16777215);
		}
		synchronized (this.cache) {
			this.cache.put(model, guard, id);
		}
		return model;
	}
}
