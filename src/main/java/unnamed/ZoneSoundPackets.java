package unnamed;

class ZoneSoundPackets {
	static SizeClass soundSubPacket;
}
