package unnamed;

/**
 * Holder of camera and zoom animation values of the login and loading screens.
 */
public class ClientState3 {
	static IntPair settings = ResourceCache5.sharedPool;
	static int cameraYaw;
	static int fullscreenHeight;
	static int phase;
	static float zoomScale;
	static boolean ready_;

	/**
	 * Puts the loading screen's camera and zoom animation back at rest (done before each loading
	 * label is drawn on a new toolkit).
	 */
	static final void reset(int guard) {
		cameraYaw = 0;
		phase = 0;
		zoomScale = 0.0F;
	}
}
