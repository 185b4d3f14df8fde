package unnamed;

class ZoneObjectUpdate {
	static PacketHelper subPacket = ObjectSpawn.packet;
}
