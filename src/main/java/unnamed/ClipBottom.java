package unnamed;

class ClipBottom {
	static int value;
}
