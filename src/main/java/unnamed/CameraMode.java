package unnamed;

class CameraMode {
	static int mode;
}
