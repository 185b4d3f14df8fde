package unnamed;

class ZoneAnim {
	static PacketHelper subPacket = ObjectVariant.packet;
}
