package unnamed;

class TileRefresher {
	static SizeClass broadcastPacket;
}
