package unnamed;

class CameraCosYawCosPitch {
	static double cosYawCosPitch;
}
