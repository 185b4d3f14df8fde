package unnamed;

/**
 * The player half of the game tick's movement step, which GameLoop runs right before
 * NpcProcessor.processNpcs: every player in view (the first RegionLoader.lastState entries of
 * IndexList.indices) takes its movement step, as processNpcs does for the npcs.
 */
class InputRouter {

	static final void flush(byte check) {
		for (int i = 0; i < RegionLoader.lastState; i++) {
			Player player = PlayerTable.players[IndexList.indices[i]];
			if (player != null) {
				PixelBuffer3.updateEntityPosition(false, (byte) -49, player);
			}
		}
	}
}
