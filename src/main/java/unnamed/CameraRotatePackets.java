package unnamed;

class CameraRotatePackets {
	static SizeClass rotatePacket;
}
