package unnamed;

class CameraNegCosYawSinPitch {
	static double negCosYawSinPitch;
}
