package unnamed;

class StatusPackets {
	static SizeClass statusPacket = new SizeClass(3, 5);
}
