package unnamed;

class ClipLimits {
	static int top;
}
