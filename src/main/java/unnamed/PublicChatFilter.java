package unnamed;

class PublicChatFilter {
	static boolean hideAll;
	static SizeClass componentInvPacket = new SizeClass(111, 3);
}
