package unnamed;

class ZoneBasePackets {
	static SizeClass zoneBasePacket = new SizeClass(92, 3);
}
