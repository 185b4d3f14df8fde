package unnamed;

class ClipLeft {
	static int value;
}
