package unnamed;

class CameraCosPitch {
	static double cosPitch;
}
