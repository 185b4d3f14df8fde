package unnamed;

class TextureData {
	static Object models;
}
