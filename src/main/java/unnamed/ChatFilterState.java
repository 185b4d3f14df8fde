package unnamed;

class ChatFilterState {
	static SizeClass areaSoundPacket;
	static boolean hideStrangers;
}
