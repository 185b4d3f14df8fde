package unnamed;

class ArchiveCache2 {
	static IntPair largeTileSize = new IntPair(5, 4);
	static IntPair smallTileSize = new IntPair(31, 8);
}
