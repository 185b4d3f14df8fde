package unnamed;

class FrameBase {
	static Rasterizer2[] renderers;
}
