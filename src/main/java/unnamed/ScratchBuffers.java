package unnamed;

/**
 * Ends a stereo view pass: clears the per-view selector (Layer.resetCount) that
 * ComponentModel.applyState sets for the pass, so the next view starts from none.
 */
class ScratchBuffers {
	static final void endStereoPass(byte guard) {
		Layer.resetCount = 0;
	}
}
