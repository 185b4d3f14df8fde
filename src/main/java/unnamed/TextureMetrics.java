package unnamed;

class TextureMetrics {
	static int maxX;
}
