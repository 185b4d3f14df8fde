package unnamed;

class TileActionStats {
	static int count;
}
