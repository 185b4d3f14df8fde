package unnamed;

class TextureObject {
	static int[] scratchPixels;
	static TextMetrics smallMetrics;
}
