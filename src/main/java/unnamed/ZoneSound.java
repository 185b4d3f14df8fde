package unnamed;

class ZoneSound {
	static PacketHelper subPacket = new PacketHelper(9, 8);
}
