package unnamed;

class CameraPackets {
	static SizeClass hintIconPacket;
	static SizeClass resetPacket;
}
