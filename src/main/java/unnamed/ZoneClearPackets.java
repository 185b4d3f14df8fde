package unnamed;

class ZoneClearPackets {
	static SizeClass clearZonePacket;
}
