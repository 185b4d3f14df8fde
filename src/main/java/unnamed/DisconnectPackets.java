package unnamed;

class DisconnectPackets {
	static SizeClass disconnectPacket = new SizeClass(5, 0);
}
