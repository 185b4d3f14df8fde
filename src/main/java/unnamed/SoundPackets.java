package unnamed;

class SoundPackets {
	static SizeClass soundPacket;
}
