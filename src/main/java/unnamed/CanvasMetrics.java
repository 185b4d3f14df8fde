package unnamed;

class CanvasMetrics {
	static int height;
}
