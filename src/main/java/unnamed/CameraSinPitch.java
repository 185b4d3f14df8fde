package unnamed;

class CameraSinPitch {
	static double sinPitch;
}
