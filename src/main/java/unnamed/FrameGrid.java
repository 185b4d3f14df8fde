package unnamed;

class FrameGrid {
	static int targetX = -1;
}
