package unnamed;

class HintPackets {
	static SizeClass clearPacket = new SizeClass(35, 0);
}
