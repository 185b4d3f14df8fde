package unnamed;

class RootPackets {
	static SizeClass rootPacket = GridFactory.cacheB;
}
