package unnamed;

class VarbitConfig {
	// -1 means none.
	static int pendingTileY = -1;
}
