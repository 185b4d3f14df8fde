package unnamed;

class RenderTiming {
	static int defaultTimeout;
}
