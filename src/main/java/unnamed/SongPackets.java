package unnamed;

class SongPackets {
	static SizeClass songPacket = new SizeClass(44, 7);
}
