package unnamed;

class GroundItems {

	/**
	 * Adds the item to the pile on the tile (plane, y, x) in the ground item table
	 * (StreamLoader.buffer, key x | y << 14 | plane << 28), making the pile when the tile has none.
	 */
	static final void insert(int plane, byte guard, int y, int x, GroundItem item) {
		long key = x | y << 14 | plane << 28;
		GroundTile tile = (GroundTile) StreamLoader.buffer.get(3512, key);
		if (tile == null) {
			tile = new GroundTile();
			StreamLoader.buffer.put(key, tile, guard);
		}
		tile.items.addLast((byte) -54, item);
	}
}
