package unnamed;

class QuickChatPackets {
	static SizeClass channelQuickChatPacket;
	static SizeClass componentPlayerPacket;
}
