package unnamed;

/**
 * Param definitions read from their config group by id, decoded once and cached; a missing file
 * gives an empty definition, which is cached too.
 */
class ParamLoader {
	static ParamLoader params;

	private ArchiveGroup archive;
	private int group;
	private LinkedCache cache = new LinkedCache(64);

	/** Callers pass guards from -120 to -89; a guard above -89 is not a real call and returns null. */
	final ParamDefinition get(int id, int guard) {
		if (guard > -89) {
			return null;
		}
		synchronized (this.cache) {
			ParamDefinition cached = (ParamDefinition) this.cache.getEntry(id, 0);
			if (cached != null) {
				return cached;
			}
		}
		byte[] data;
		synchronized (this.archive) {
			data = this.archive.getFileData(false, id, this.group);
		}
		ParamDefinition definition = new ParamDefinition();
		if (data != null) {
			definition.readAttributes(new ByteBuffer(data), 0);
		}
		synchronized (this.cache) {
			this.cache.put(definition, 25566, id);
		}
		return definition;
	}
}
