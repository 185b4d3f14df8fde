package unnamed;

/**
 * The map region that a scene is built from: PixelBuffer3 makes one for the full scene (four
 * planes, collision on) and one for the landscape layer (one plane, low detail), fills its tiles
 * through renderTile/applyOverlay and hands it to the terrain and light-map passes of MapRegion.
 */
class SceneBuilder2 extends MapRegion {
	/** The packet that carries the pointer movement records (GameLoop; variable size). Its opcode is not in the repo: never set. */
	static IntPair cachedObjects;
	/** The highest level the load left in use; PixelBuffer3 clamps it to the level limit. */
	int highestLevel;

	/**
	 * Underlays come from TextUtil.loader, the one underlay definition loader the client holds.
	 * No overlay definition loader is created or held anywhere, so none is passed.
	 */
	SceneBuilder2(int planes, int sizeX, int sizeY, boolean lowDetail) {
		super(planes, sizeX, sizeY, lowDetail, null, TextUtil.loader);
	}
}
