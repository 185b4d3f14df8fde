package unnamed;

class QualityTierMid {
	static int alpha;

	/**
	 * Picks the detail preset for a benchmark score as NoopPass.updateMode does (above 12000 gives
	 * 4, 5001 to 12000 gives 3, 2001 to 5000 gives 2, less gives 1), then switches to the given
	 * toolkit and writes the settings. Returns the preset code.
	 */
	static final int selectTier(int toolkit, int score, byte guard) {
		int tier;
		if (score > 12000) {
			tier = 4;
			EntityBase2.initRenderers(18896);
		} else if (score > 5000) {
			tier = 3;
			SessionState2.applyRenderPass(32159);
		} else if (score > 2000) {
			tier = 2;
			StateInitializer.initCaches((byte) -119);
		} else {
			tier = 1;
			PixelFormatCodes.applyFormat(true, true);
		}
		if (RenderPasses.state.pending.getValue(false) != toolkit) {
			RenderPasses.state.set(110, toolkit, RenderPasses.state.stateValue);
			ModeSwitcher.switchMode(toolkit, true, false);
		}
		DirectionMapper.flushPending(1);
		return tier;
	}
}
