package unnamed;

class DisconnectPackets {
	static SizeClass disconnectPacket;
}
