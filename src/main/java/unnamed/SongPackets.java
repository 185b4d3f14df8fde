package unnamed;

class SongPackets {
	static SizeClass songPacket;
}
