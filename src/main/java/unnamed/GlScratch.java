package unnamed;

/**
 * A shared array that GL calls write generated object names into.
 */
class GlScratch {
	static int[] intBuffer = new int[1];

	/**
	 * StreamBase.processFrame's step for camera modes 1 and 5 (mode 4 takes
	 * SceneRenderer3.renderFrame) before the frame's interface work. What it does is not in the
	 * repo: nothing is done here yet.
	 */
	static final void render(long time, int guard) {
	}
}
