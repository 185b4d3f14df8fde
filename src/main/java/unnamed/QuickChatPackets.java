package unnamed;

class QuickChatPackets {
	static SizeClass channelQuickChatPacket = ChatManager.cacheEntry;
	static SizeClass componentPlayerPacket = new SizeClass(46, 10);
}
