package unnamed;

class ClanChannelFullPackets {
	static SizeClass channelPacket = new SizeClass(63, -2);
}
