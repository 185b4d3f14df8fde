package unnamed;

class ZoneState {
	static PacketHelper subPacket;
	static SizeClass runModePacket;
}
