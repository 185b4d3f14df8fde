package unnamed;

class CameraConfig {
	static int distance;
}
