package unnamed;

class GraphicsHolder {
	static RenderContext toolkit;
}
