package unnamed;

class PlayerHeadPackets {
	static SizeClass playerHeadPacket = AppearanceBlock.timingTable;
}
