package unnamed;

class CurrentMode {
	static int value;
}
