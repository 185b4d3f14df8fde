package unnamed;

/**
 * Draws each in-view player's icon over its head through TextureUploader.drawInventorySlot,
 * which places it by the player's position and registers its hit box.
 */
class OverlayLayer {
	static final void draw(int drawY, int drawX) {
		int playerCount = RegionLoader.lastState;
		int[] playerIndices = PlayerList.indices;
		for (int index = 0; index < playerCount; index++) {
			Player player = PlayerTable.players[playerIndices[index]];
			if (player != null) {
				TextureUploader.drawInventorySlot((byte) -124, drawX, player, 0, player, 0, 0, 0, drawY, 0);
			}
		}
	}
}
