package unnamed;

class ZoneAreaSound {
	static PacketHelper subPacket = ModelOverride.packet;
}
