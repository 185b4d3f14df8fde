package unnamed;

class QuickChatMessagePackets {
	static SizeClass quickChatPacket;
}
