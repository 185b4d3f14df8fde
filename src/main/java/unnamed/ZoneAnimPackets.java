package unnamed;

class ZoneAnimPackets {
	static SizeClass animPacket;
}
