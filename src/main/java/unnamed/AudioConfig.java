package unnamed;

class AudioConfig {
	static int threadDelay;
}
