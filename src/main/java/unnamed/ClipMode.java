package unnamed;

class ClipMode {
	static int value;
}
