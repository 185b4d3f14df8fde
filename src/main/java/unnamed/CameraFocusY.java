package unnamed;

class CameraFocusY {
	static int y;
}
