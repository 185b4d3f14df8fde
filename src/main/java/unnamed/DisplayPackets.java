package unnamed;

class DisplayPackets {
	static SizeClass modePacket = PacketHelper.buffer;
}
