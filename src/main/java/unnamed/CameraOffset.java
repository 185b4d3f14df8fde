package unnamed;

class CameraOffset {
	static int value;
}
