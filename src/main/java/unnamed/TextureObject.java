package unnamed;

class TextureObject {
	static TextMetrics smallMetrics;
}
