package unnamed;

class PublicChatFilter {
	static boolean hideAll;
	static SizeClass componentInvPacket;
}
