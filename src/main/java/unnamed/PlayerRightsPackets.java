package unnamed;

class PlayerRightsPackets {
	static SizeClass rightsPacket;
}
