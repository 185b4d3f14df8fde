package unnamed;

class PublicChatPackets {
	static SizeClass quickChatPacket = Framebuffer.defaultSettings;
	static SizeClass playerChatPacket = new SizeClass(79, -1);
	static boolean lobbyFlag;
}
