package unnamed;

class TransparentWaterPass {
	/**
	 * Advances the animated parts of interface interfaceId once it is loaded: its top-level widgets
	 * (parent id -1) and, through Base64Codec.updateWidgets, every nested layer and sub-interface.
	 * Nothing happens while the interface is still loading.
	 */
	static final void drawWaterTile(int check, int interfaceId) {
		if (ArchiveIndex.loadFileGroup(7015, interfaceId)) {
			Base64Codec.updateWidgets(check == -23620 ? -18690 : check, -1, CubeTexture.tileCache[interfaceId]);
		}
	}
}
