package unnamed;

class ZoneEffect {
	static PacketHelper subPacket = AreaEffect.packet;
}
