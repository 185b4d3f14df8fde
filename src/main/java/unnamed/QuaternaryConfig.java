package unnamed;

class QuaternaryConfig {
	static int value;
}
