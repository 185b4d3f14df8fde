package unnamed;

class HintPackets {
	static SizeClass clearPacket;
}
