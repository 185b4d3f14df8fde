package unnamed;

class UpdatePackets {
	static SizeClass systemUpdatePacket;
}
