package unnamed;

class CameraMovePackets {
	static SizeClass lookAtPacket;
}
