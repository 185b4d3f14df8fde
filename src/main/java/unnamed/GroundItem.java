package unnamed;

/**
 * An item stack lying on a ground tile: the item id and the amount, kept in the tile's item list.
 */
class GroundItem extends BaseNode {
	int itemId;
	int amount;

	GroundItem(int id, int amount) {
		this.itemId = id;
		this.amount = amount;
	}
}
