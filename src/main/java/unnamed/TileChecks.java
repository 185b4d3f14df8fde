package unnamed;

class TileChecks {
	static SizeClass friendsChatMessagePacket = Bounds.pool;
}
