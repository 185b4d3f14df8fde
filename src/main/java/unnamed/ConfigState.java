package unnamed;

class ConfigState {
	static int value;
}
