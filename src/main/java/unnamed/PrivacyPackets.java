package unnamed;

class PrivacyPackets {
	static SizeClass privacyPacket = new SizeClass(103, -1);
}
