package unnamed;

/**
 * The step SceneRenderer4 runs once the camera and projection are set, just before the scene is
 * drawn. What it prepares is not in the repo (open gap): nothing is done here yet.
 */
class RenderPrep {
	static final void run(boolean flag) {
	}
}
