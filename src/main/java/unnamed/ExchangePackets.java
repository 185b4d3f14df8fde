package unnamed;

class ExchangePackets {
	static SizeClass offerPacket = BufferedResource.cache;
}
