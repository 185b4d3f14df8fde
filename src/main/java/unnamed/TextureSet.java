package unnamed;

class TextureSet {
	static TileFlags modulate = new TileFlags();
}
