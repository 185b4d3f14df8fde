package unnamed;

class Resolver {
	static int[] lookup;

	/**
	 * Once a frame (MinimapRenderer.refreshMap, after Model.drawTile picked the tile's preset and
	 * before RenderHelper.renderFrame passes these to the toolkit): puts the light values of the
	 * current preset (TileMap.applyPreset's PresetState.current, else the default settings) into
	 * the statics renderFrame reads - colour, two intensities and the direction - and its colour
	 * as the fog colour SceneRenderer4.renderScene clears the 3D view to.
	 * Readings to check: the field pairing (offsetA -60 matches TextureCube.lastValue's default;
	 * the rest follow declaration order), and the change is applied at once, not eased over
	 * RequestedMode.value from PresetStamp.value.
	 */
	static final void update(byte guard) {
		ChannelSettings preset = PresetState.current != null ? PresetState.current : EventUtil.defaultChannelSettings;
		if (preset == null) {
			return;
		}
		ModeZeroState.offsetCount = preset.type;
		FogColor.color = preset.type;
		RenderState.scale = preset.sustain;
		Crc32.scale = preset.release;
		DefinitionCache.sentinelValue = preset.offsetB;
		TextureCube.lastValue = preset.offsetA;
		TextEncoder.offset = preset.offsetC;
	}
}
