package unnamed;

class FontStore {
	static TextMetrics font;
	static CanvasFont canvas;
}
