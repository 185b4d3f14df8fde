package unnamed;

class CameraSinYawSinPitch {
	static double sinYawSinPitch;
}
