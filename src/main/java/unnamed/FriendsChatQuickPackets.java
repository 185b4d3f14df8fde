package unnamed;

class FriendsChatQuickPackets {
	static SizeClass quickMessagePacket;
}
