package unnamed;

class ZonePackets {
	static SizeClass objectSubPacket;
	static SizeClass componentItemPacket;
}
