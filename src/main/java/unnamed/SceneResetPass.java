package unnamed;

class SceneResetPass {
	static RegistryEntry ENTRY;

	/** The tile's packed colour as NodeList.setTile stored it (alpha forced to 0xFF), or 0 with no grid. */
	static final int getPackedColor(int x, int y) {
		return Player.tileColors != null ? Player.tileColors[x][y] : 0;
	}
}
