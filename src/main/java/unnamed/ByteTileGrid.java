package unnamed;

class ByteTileGrid {
	static byte[][] tiles;
}
