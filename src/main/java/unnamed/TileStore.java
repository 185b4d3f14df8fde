package unnamed;

class TileStore {
	static TextureBuilder[][][] secondaryTiles;
}
