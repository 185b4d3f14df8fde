package unnamed;

class TextureSize {
	static int width;
}
