package unnamed;

class ShortTileGrid {
	static short[][] tiles;
}
