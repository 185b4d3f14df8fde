package unnamed;

class ChatFilterState {
	static SizeClass areaSoundPacket = new SizeClass(53, 6);
	static boolean hideStrangers;
}
