package unnamed;

/**
 * Music cannot start while there is no sound output to play it through.
 */
class PlaybackGuard {

	static final boolean isBlocked(int guard) {
		return GameLoader.loadedScene == null;
	}
}
