package unnamed;

class FriendServerPackets {
	static SizeClass friendServerOnlinePacket = new SizeClass(62, 0);
}
