package unnamed;

class ViewFactory {
	/** Decoded effector definitions by id. */
	private static LinkedCache definitions = new LinkedCache(64);

	/**
	 * The particle effector definition 'id', decoded from file id of group 'group' of the particle
	 * archive (ViewCache.archive) and kept; null while the archive lacks it.
	 */
	static final EntityDecoder create(int group, int id) {
		EntityDecoder definition = (EntityDecoder) definitions.getEntry(id, 0);
		if (definition != null) {
			return definition;
		}
		byte[] data = ViewCache.archive.getFileData(false, id, group);
		if (data == null) {
			return null;
		}
		definition = new EntityDecoder();
		definition.readFields((byte) -16, new ByteBuffer(data));
		definitions.put(definition, 25566, id);
		return definition;
	}

	/**
	 * Gives the effector definition 'id' a slot of SessionReset.pendingSlots, recorded as a
	 * ViewState under the id in ViewStates.cache, where the particle step looks the slot up. An id
	 * that already has a slot keeps it.
	 */
	static final void prepare(int group, int id) {
		if (ViewStates.cache == null) {
			ViewStates.cache = new HashTable(16);
		}
		if (ViewStates.cache.get(3512, id) != null) {
			return;
		}
		int slot = ViewStates.cache.size(false);
		SessionReset.pendingSlots[slot] = create(group, id);
		ViewStates.cache.put(id, new ViewState(slot), 0);
	}
}
