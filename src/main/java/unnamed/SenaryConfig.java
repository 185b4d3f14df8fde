package unnamed;

class SenaryConfig {
	static int value;
}
