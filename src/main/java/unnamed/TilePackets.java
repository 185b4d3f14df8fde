package unnamed;

class TilePackets {
	static IntPair walkPacket;
}
