package unnamed;

class TextureStore {
	static TextureTile[] textures;
}
