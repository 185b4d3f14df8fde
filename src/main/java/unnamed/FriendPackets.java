package unnamed;

class FriendPackets {
	static SizeClass friendListPacket;
}
