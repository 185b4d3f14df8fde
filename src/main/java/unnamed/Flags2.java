package unnamed;

/**
 * Holder of the third scene pass, the sample archive and level and plane bounds.
 */
public class Flags2 {
	static SceneLoader thirdPass;
	static ArchiveGroup sampleArchive;
	static boolean forceUpdate;
	static int minLevel;
	static int minPlane;

	/** Puts the plane bounds and the forced animation update back at their start values. */
	static final void reset(int guard) {
		minLevel = 0;
		minPlane = 0;
		forceUpdate = false;
	}

	/** The same reset, as SessionState2's preset ends with it. */
	static final void applyDefaults(int guard) {
		reset(guard);
	}
}
