package unnamed;

class TileCheck {
	static int pendingCount;
}
