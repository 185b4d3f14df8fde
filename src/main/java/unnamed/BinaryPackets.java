package unnamed;

class BinaryPackets {
	static SizeClass dataPacket;
}
