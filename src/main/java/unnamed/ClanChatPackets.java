package unnamed;

class ClanChatPackets {
	static SizeClass channelMessagePacket = ArchiveCache.frameBuffer;
}
