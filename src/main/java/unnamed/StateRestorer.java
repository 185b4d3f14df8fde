package unnamed;

class StateRestorer {
	/**
	 * Puts every Saved* value back into its Live* slot: the reverse of the snapshot that
	 * TileMap.applyPreset takes for a non-zero mode.
	 */
	static final void restore(byte guard) {
		LiveSurface.surface = SavedState.surface;
		LiveScale.scale = SavedScale.scale;
		LiveMode.mode = SavedMode.mode;
		LiveLevel.level = SavedLevel.level;
		LiveStyle.style = SavedStyle.style;
		LiveLayer.layer = SavedState.layer;
		LiveDetail.detail = SavedDetail.detail;
		LiveRange.range = SavedRange.range;
		LiveOffset.offset = SavedOffset.offset;
		LiveLimit.limit = SavedLimit.limit;
		LiveSetting.setting = SavedSetting.setting;
	}
}
