package unnamed;

class LoadCompletion {
	/**
	 * When a region load has finished, the game clock (SceneryObject.renderer) is reset, so the
	 * time the load blocked for is not made up afterwards as a burst of ticks.
	 */
	static final void update(int guard) {
		if (SceneryObject.renderer != null) {
			SceneryObject.renderer.reset(-4756);
		}
	}
}
