package unnamed;

class PlayerHeadPackets {
	static SizeClass playerHeadPacket;
}
