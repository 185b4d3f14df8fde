package unnamed;

class TertiaryConfig {
	static int value;
}
