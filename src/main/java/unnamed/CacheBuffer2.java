package unnamed;

class CacheBuffer2 {
	static int cameraHeight;
}
