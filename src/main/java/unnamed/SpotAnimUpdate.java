package unnamed;

class SpotAnimUpdate {
	static PacketHelper subPacket = SpotEffect.packet;
}
