package unnamed;

class ZoneSound {
	static PacketHelper subPacket;
}
