package unnamed;

/**
 * Base of NetworkProcessor; holder of the login slot state and of argument, clip and pause
 * indices.
 */
public class LocalState {
	static LoginSlot state;
	static int argIndex;
	static int clipY;
	static int height;
	static int pauseIndex;

	/**
	 * Runs the current loading stage (ResourceCache3.pendingRequest) and reports its progress.
	 * The stages' own work is not in the repo, so a stage finishes at once: Texture3D2.nextState
	 * moves to the next stage and reports 100.
	 */
	static final int getPercent(int guard) {
		return Texture3D2.nextState((byte) 82);
	}

	/**
	 * Whether a menu action kind acts on a scene object, whose id the entry's value carries in its
	 * upper 32 bits: the object modes of Texture3D's action handler (19, 13, 46, 8, 1010, 1008) and
	 * mode 60, which unpacks the same object uid.
	 */
	static final boolean isLocal(int kind, int guard) {
		return kind == 19 || kind == 13 || kind == 46 || kind == 8 || kind == 1010 || kind == 1008 || kind == 60;
	}
}
