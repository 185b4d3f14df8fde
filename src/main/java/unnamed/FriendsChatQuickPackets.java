package unnamed;

class FriendsChatQuickPackets {
	static SizeClass quickMessagePacket = new SizeClass(144, -1);
}
