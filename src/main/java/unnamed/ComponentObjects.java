package unnamed;

class ComponentObjects {
	/** Shows the object on the component: media of the given type and slot (timed entry type 4). */
	static final void set(int mediaType, int slot, int objectId, int componentHash) {
		PacketHelper.spawnEntity(objectId, mediaType, slot, componentHash, -80);
	}
}
