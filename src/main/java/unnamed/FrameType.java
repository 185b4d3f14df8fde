package unnamed;

class FrameType {
	static int state = -1;
}
