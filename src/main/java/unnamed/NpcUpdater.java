package unnamed;

class NpcUpdater {
	/**
	 * Reads a whole NPC update packet of size bytes: the steps of every listed NPC
	 * (RegionDecoder.decodeSlots), the NPCs new to the list (GameSync.processSceneObjects), then one
	 * block of mask updates for each NPC either flagged (EntityUpdater.updateEntities). The NPCs the
	 * list dropped and that did not come back in it leave the table, and the pool is reloaded from
	 * the table as SceneUpdater does. A packet that is not read to its end throws.
	 */
	static final void update(BitBuffer buffer, int size) {
		QueueIndex.index = 0;
		TerrainFlatLayer.callCount = 0;
		RegionDecoder.decodeSlots(false);
		GameSync.processSceneObjects(4);
		EntityUpdater.updateEntities();
		boolean removed = false;
		for (int i = 0; i < QueueIndex.index; i++) {
			RenderQuality quality = (RenderQuality) Flags.entries.get(3512, CacheFile.buffer[i]);
			if (quality != null && quality.owner.lastUpdate != ClientTime.cycle) {
				quality.owner.applyDefinition(null, true);
				quality.unlink((byte) 29);
				removed = true;
			}
		}
		if (removed) {
			NpcCounts.count = Flags.entries.size(false);
			Flags.entries.copyValues((byte) -125, CameraController.pool);
		}
		if (buffer.position != size) {
			throw new RuntimeException("npc update read " + buffer.position + " of " + size);
		}
	}
}
