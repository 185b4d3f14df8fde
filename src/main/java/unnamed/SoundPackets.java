package unnamed;

class SoundPackets {
	static SizeClass soundPacket = new SizeClass(81, 8);
}
