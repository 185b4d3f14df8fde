package unnamed;

class TileObjects {
	/** The head of the entity links on the tile, or null when the tile is empty. */
	static final LinkNode find(int plane, int x, int y) {
		TextureBuilder tile = Display.tiles[plane][x][y];
		return tile == null ? null : tile.links;
	}
}
