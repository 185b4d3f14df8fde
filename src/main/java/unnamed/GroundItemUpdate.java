package unnamed;

class GroundItemUpdate {
	static PacketHelper subPacket;
}
