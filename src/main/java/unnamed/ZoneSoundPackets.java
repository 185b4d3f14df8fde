package unnamed;

class ZoneSoundPackets {
	static SizeClass soundSubPacket = ArraySorter2.random;
}
