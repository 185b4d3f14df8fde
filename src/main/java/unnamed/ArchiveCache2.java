package unnamed;

class ArchiveCache2 {
	static IntPair largeTileSize;
	static IntPair smallTileSize;
}
