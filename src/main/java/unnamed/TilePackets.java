package unnamed;

class TilePackets {
	static IntPair walkPacket = new IntPair(39, 5);
}
