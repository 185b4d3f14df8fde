package unnamed;

class DisplayConfig {
	static int width;
	static int height;
}
