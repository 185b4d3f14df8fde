package unnamed;

class CameraAngles {
	static int pitch;
}
