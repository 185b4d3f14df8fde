package unnamed;

class CameraRotatePackets {
	static SizeClass rotatePacket = new SizeClass(136, 6);
}
