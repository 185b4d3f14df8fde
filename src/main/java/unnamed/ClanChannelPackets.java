package unnamed;

class ClanChannelPackets {
	static SizeClass channelDeltaPacket = InputHandler.clickBuffer;
}
