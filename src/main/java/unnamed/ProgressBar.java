package unnamed;

class ProgressBar {
	/**
	 * After the toolkit is (re)built the loading screen is drawn again in full: the running loading
	 * screen (FrameState.activeScene) is marked dirty, which its next pass redraws and clears.
	 */
	static final void reset(int guard) {
		if (FrameState.activeScene != null) {
			FrameState.activeScene.markDirty((byte) 66);
		}
	}
}
