package unnamed;

class ZoneClearPackets {
	static SizeClass clearZonePacket = new SizeClass(58, 3);
}
