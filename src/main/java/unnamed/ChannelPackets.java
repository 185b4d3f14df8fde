package unnamed;

class ChannelPackets {
	static SizeClass echoPacket;
}
