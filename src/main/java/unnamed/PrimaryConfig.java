package unnamed;

class PrimaryConfig {
	static int value;
}
