package unnamed;

class FontStore {
	static CanvasFont canvas;
}
