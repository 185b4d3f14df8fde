package unnamed;

class TextureGenerator {
	static int originY;
}
