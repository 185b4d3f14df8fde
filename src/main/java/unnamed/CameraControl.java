package unnamed;

class CameraControl {
	static int mode;
}
