package unnamed;

class FriendPackets {
	static SizeClass friendListPacket = CacheLoader.keyTable;
}
