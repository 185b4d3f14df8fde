package unnamed;

class PrivacyPackets {
	static SizeClass privacyPacket;
}
