package unnamed;

class ZoneAnimPackets {
	static SizeClass animPacket = new SizeClass(125, 3);
}
