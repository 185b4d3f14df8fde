package unnamed;

class FriendServerPackets {
	static SizeClass friendServerOnlinePacket;
}
