package unnamed;

class ClipTop {
	static int value;
}
