package unnamed;

class FrameCounter {
	static int frameCount;
}
