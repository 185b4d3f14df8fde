package unnamed;

/**
 * An item stack lying on a ground tile: the item id and the amount, kept in the tile's item list.
 */
class GroundItem extends BaseNode {
	int itemId;
	int amount;
	/** Id 8: its place in BuildPanel's id-ordered list (7 before, 9 after); Config keeps only the id. */
	static Config defaultBorder = new Config(8, 0, 0, 0);

	/**
	 * The step CacheUtil.openCacheEntry and FrameState.visitEntity run once a sub-interface has
	 * been opened or closed and its parent redrawn. What it clears is not in the repo,
	 * so it does nothing yet.
	 */
	static final void clearPendingEntries(byte guard) {
	}

	GroundItem(int id, int amount) {
		this.itemId = id;
		this.amount = amount;
	}
}
