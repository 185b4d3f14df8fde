package unnamed;

class FrameIndex {
	static int current;
}
