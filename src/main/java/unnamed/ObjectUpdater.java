package unnamed;

/**
 * Changes the location on one layer of a scene tile: what stands there is taken off (a scenery
 * location with its collision), and id -1 leaves the layer empty, else the location of id, type
 * and rotation is put there as the map files put theirs (SceneBuilder2.addLocation on the
 * scene's builder). The first change at a place queues a PendingLocation recording what stood
 * there before (PacketBuffer.updateLocationInfo): in PendingRemovals for a removal, in
 * PendingSpawns otherwise. The zone-clear packet marks the queued ones of its zone expired.
 */
class ObjectUpdater {

	static final void update(int rotation, int id, int layer, int x, int plane, int type, int y, boolean flag) {
		NodeList2 queue = id == -1 ? PendingRemovals.queue : PendingSpawns.queue;
		PendingLocation location = find(PendingSpawns.queue, plane, x, y, layer);
		if (location == null) {
			location = find(PendingRemovals.queue, plane, x, y, layer);
		}
		if (location == null) {
			location = new PendingLocation();
			location.plane = plane;
			location.x = x;
			location.y = y;
			location.layer = layer;
			PacketBuffer.updateLocationInfo(97, location);
		}
		// addLast unlinks first, so a place keeps its first record when it moves between queues.
		queue.addLast((byte) -54, location);
		if (layer == 2) {
			Slot old = (Slot) EntityBase2.getInteractive(plane, x, y, Slot.class);
			if (old != null && Platform.builder != null) {
				Platform.builder.removeCollision(plane, x, y, old, VarbitUpdater.slotArray);
			}
			ModelDefinition2.removeMatchingNodes(plane, x, y, Slot.class);
		} else if (layer == 3) {
			SceneHelper.clearTileObject(plane, x, y);
		}
		if (id != -1 && Platform.builder != null) {
			Platform.builder.addLocation(plane, x, y, id, type, rotation, VarbitUpdater.slotArray, CacheUtil.streamBuffer);
		}
	}

	private static PendingLocation find(NodeList2 queue, int plane, int x, int y, int layer) {
		for (PendingLocation location = (PendingLocation) queue.getFirst(65280); location != null; location = (PendingLocation) queue.next(16776960)) {
			if (location.plane == plane && location.x == x && location.y == y && location.layer == layer) {
				return location;
			}
		}
		return null;
	}
}
