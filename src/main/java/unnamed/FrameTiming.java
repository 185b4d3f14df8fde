package unnamed;

class FrameTiming {
	static int deltaTime;
}
