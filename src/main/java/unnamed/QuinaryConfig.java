package unnamed;

class QuinaryConfig {
	static int value;
}
