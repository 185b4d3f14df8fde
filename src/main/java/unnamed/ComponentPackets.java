package unnamed;

class ComponentPackets {
	static SizeClass intPacket;
	static SizeClass scrollPacket;
}
