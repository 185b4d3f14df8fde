package unnamed;

class ZoneEffect {
	static PacketHelper subPacket;
}
