package unnamed;

class SubInterfaceReset {
	/**
	 * The server's interface reset: drops the interface's decoded components so they are decoded
	 * afresh from the cache; with reload, decodes them again at once.
	 */
	static final void reset(int interfaceId, boolean reload) {
		AppearanceBlock.releaseSlot(interfaceId, false);
		if (reload) {
			ArchiveIndex.loadFileGroup(7015, interfaceId);
		}
	}
}
