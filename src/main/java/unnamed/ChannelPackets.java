package unnamed;

class ChannelPackets {
	static SizeClass echoPacket = new SizeClass(73, 8);
}
