package unnamed;

class ClipRight {
	static int value;
}
