package unnamed;

class CameraRoll {
	static int roll;
}
