package unnamed;

class BinaryPackets {
	static SizeClass dataPacket = SceneLocation3.sharedKey;
}
