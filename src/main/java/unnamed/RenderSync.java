package unnamed;

/**
 * The step RenderThread runs before it draws a loading-screen frame (the cross-fade, or a full
 * redraw). What it prepares is not in the repo: nothing is done here yet.
 */
class RenderSync {
	static final void prepare(int guard) {
	}
}
