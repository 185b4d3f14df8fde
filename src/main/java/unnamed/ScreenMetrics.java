package unnamed;

class ScreenMetrics {
	static int cameraX;
}
