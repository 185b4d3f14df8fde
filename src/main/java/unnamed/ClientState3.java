package unnamed;

/**
 * Holder of camera and zoom animation values of the login and loading screens.
 */
public class ClientState3 {
	static IntPair settings;
	static int cameraYaw;
	static int fullscreenHeight;
	static int phase;
	static float progress;
	static float zoomLevel;
	static float zoomScale;
	static boolean ready_;
}
