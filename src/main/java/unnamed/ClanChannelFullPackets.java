package unnamed;

class ClanChannelFullPackets {
	static SizeClass channelPacket;
}
