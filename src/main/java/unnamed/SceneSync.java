package unnamed;

class SceneSync {
	static PacketHelper itemDropPacket = new PacketHelper(7, 11);

	/**
	 * Brings the scene in line with the display mode now in use (ConnectingState, when the mode
	 * the scene was loaded for, LoadedMode, is another): the loaded mode becomes the current one
	 * and the scene is rebuilt where it stands, as the fallback branch there rebuilds it.
	 */
	static final void resync(int guard) {
		LoadedMode.value = CurrentMode.value;
		SceneUpdater.updateScene(true, Player.regionX, 12, MapRegion.regionY, (byte) -36);
	}
}
