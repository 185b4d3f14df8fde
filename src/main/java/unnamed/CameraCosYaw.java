package unnamed;

class CameraCosYaw {
	static double cosYaw;
}
