package unnamed;

class StatusPackets {
	static SizeClass statusPacket;
}
