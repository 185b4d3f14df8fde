package unnamed;

class PublicChatPackets {
	static SizeClass quickChatPacket;
	static SizeClass playerChatPacket;
	static boolean lobbyFlag;
}
