package unnamed;

/**
 * Static holder: the cutscene actors (read while BitFlagBase.flagB is 3), the four ISAAC seed
 * keys of the login handshake, the occluder z bounds and the option value of kind 5.
 */
class ClickTarget {
	static MobHolder[] targets;
	static MobHolder[] entries;
	static int[] sessionKeys;
	static int[] maxZ;
	static int target;
	static MobHolder current;

	/**
	 * Projects corner (0..3) of an occluder tile (x in xCoords, height in yCoords, z in colors)
	 * through ToneCurveFilter.projectPoint, as WidgetKindGrid projects a world point, and keeps the
	 * screen x, screen y and depth in the tile's four-entry widths, alphaMasks and colorMasks.
	 * False when the corner lies behind or too near the camera.
	 */
	static final boolean checkBounds(int corner, int guard, TextureTile tile) {
		if (!ToneCurveFilter.projectPoint(tile.xCoords[corner], (byte) 1, tile.yCoords[corner], tile.colors[corner])) {
			return false;
		}
		tile.widths[corner] = (short) MidiSynthesizer.scratchBuffer[0];
		tile.alphaMasks[corner] = (short) MidiSynthesizer.scratchBuffer[1];
		tile.colorMasks[corner] = (short) MidiSynthesizer.scratchBuffer[2];
		return true;
	}
}
