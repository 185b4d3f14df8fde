package unnamed;

class CameraNegSinYawCosPitch {
	static double negSinYawCosPitch;
}
