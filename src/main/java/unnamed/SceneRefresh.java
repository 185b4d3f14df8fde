package unnamed;

/**
 * The refresh SceneUpdater.updateScene runs once every kept object has been moved to the new
 * scene base. What it refreshes is not in the repo, so it does nothing yet.
 */
class SceneRefresh {
	static final void run(byte guard) {
	}
}
