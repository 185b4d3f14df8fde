package unnamed;

class GraphicsState {
	static RenderContext toolkit;
}
