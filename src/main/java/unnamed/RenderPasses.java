/*
 * Abstract base holding shared static render state. getPasses returns a fresh three-element array
 * of SceneLoader passes taken from other classes' statics.
 */
package unnamed;

abstract class RenderPasses {
	static int passCalls;
	static boolean enabled = false;
	static int mode = 0;
	static RankCompare state;

	public static void resetState(byte b) {
		state = null;
		if (b >= -97) {
			enabled = false;
		}

	}

	static final SceneLoader[] getPasses(boolean bln) {
		passCalls++;
		if (bln) {
			mode = 114;
		}

		return new SceneLoader[] { SpriteQueue.firstPass, ArchiveCache3.secondPass, Flags2.thirdPass };
	}

	public RenderPasses() {
	}
}
