package unnamed;

class SpotAnimPackets {
	static SizeClass spotAnimPacket = GridFactory.cacheA;
}
