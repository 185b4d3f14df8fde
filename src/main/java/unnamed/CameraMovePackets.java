package unnamed;

class CameraMovePackets {
	static SizeClass lookAtPacket = new SizeClass(38, 6);
}
