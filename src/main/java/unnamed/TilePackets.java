package unnamed;

class TilePackets {
	static SizeClass walkPacket;
}
