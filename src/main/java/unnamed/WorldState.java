package unnamed;

class WorldState {
	// Ring of the last 32 changed containers, indexed by UpdateCounters.inventoryUpdates & 31.
	static int[] changedContainers = new int[32];
	static int[][] regionKeys;

	/**
	 * Drops the interfaces of the old root before the root packet installs a new one (its mode 2):
	 * the old root's slot is released and every open sub-interface (DefinitionLoader.cache) is
	 * closed through FrameState.visitEntity, then a fresh table is started, as the reload part of
	 * SceneManager.loadScene does.
	 */
	static final void reset(boolean closeAll) {
		if (FontSet.currentId != -1) {
			AppearanceBlock.releaseSlot(FontSet.currentId, false);
		}
		for (NpcProcessor processor = (NpcProcessor) DefinitionLoader.cache.first(false); processor != null; processor = (NpcProcessor) DefinitionLoader.cache.next(106)) {
			// An entry unlinked by the close before it restarts the walk from the head.
			if (!processor.isLinked(-122)) {
				processor = (NpcProcessor) DefinitionLoader.cache.first(false);
				if (processor == null) {
					break;
				}
			}
			FrameState.visitEntity((byte) 61, false, closeAll, processor);
		}
		FontSet.currentId = -1;
		DefinitionLoader.cache = new HashTable(8);
	}
}
