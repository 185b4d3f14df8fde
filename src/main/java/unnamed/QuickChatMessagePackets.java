package unnamed;

class QuickChatMessagePackets {
	static SizeClass quickChatPacket = new SizeClass(71, -1);
}
