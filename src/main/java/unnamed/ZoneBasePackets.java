package unnamed;

class ZoneBasePackets {
	static SizeClass zoneBasePacket;
}
