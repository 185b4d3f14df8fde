package unnamed;

class ZoomState {
	static int zoom;
}
