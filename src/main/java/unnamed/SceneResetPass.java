package unnamed;

class SceneResetPass {
	static RegistryEntry ENTRY;

	/** The tile's packed colour as NodeList.setTile stored it (alpha forced to 0xFF), or 0 with no grid. */
	static final int getPackedColor(int x, int y) {
		return Player.tileColours != null ? Player.tileColours[x][y] : 0;
	}
}
