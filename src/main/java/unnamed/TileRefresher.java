package unnamed;

class TileRefresher {
	static SizeClass broadcastPacket = new SizeClass(113, -1);

	/**
	 * Rebuilds the ground item pile of the scene tile (x, y) on plane from the ground item table
	 * (StreamLoader.buffer, key of the world tile as GroundItems.insert makes it): the old pile
	 * is taken off the tile, and when items lie there a new SceneryObject shows the first three
	 * distinct items of the list (primary on top) at the ground height, one level up on a raised
	 * tile as the spot animations are.
	 */
	static final void refresh(boolean guard, int plane, int y, int x) {
		CanvasEntity.detachTile(plane, x, y);
		long key = (x + ModelLoader5.delayTicks) | (y + MapOffsetY.offset) << 14 | plane << 28;
		GroundTile tile = (GroundTile) StreamLoader.buffer.get(3512, key);
		if (tile == null) {
			return;
		}
		GroundItem primary = null;
		GroundItem secondary = null;
		GroundItem tertiary = null;
		for (GroundItem item = (GroundItem) tile.items.getFirst(65280); item != null; item = (GroundItem) tile.items.next(16776960)) {
			if (primary == null) {
				primary = item;
			} else if (secondary == null && item.itemId != primary.itemId) {
				secondary = item;
			} else if (secondary != null && item.itemId != primary.itemId && item.itemId != secondary.itemId) {
				tertiary = item;
				break;
			}
		}
		if (primary == null) {
			return;
		}
		int fineX = 512 * x + 256;
		int fineY = 512 * y + 256;
		int level = plane;
		if (level < 3 && TileFlags.isRaised(y, x, 126)) {
			level++;
		}
		SceneryObject pile = new SceneryObject(fineX, TerrainNoiseBlender.sampleTile(plane, -29754, fineY, fineX), fineY, plane, level);
		pile.primaryId = primary.itemId;
		pile.primaryOffset = primary.amount;
		if (secondary != null) {
			pile.secondaryId = secondary.itemId;
			pile.secondaryIndex = secondary.amount;
		}
		if (tertiary != null) {
			pile.tertiaryId = tertiary.itemId;
			pile.secondaryOffset = tertiary.amount;
		}
		EntityDefinition.placeEntity(plane, x, y, pile);
	}
}
