package unnamed;

class SecondaryConfig {
	static int value;
}
