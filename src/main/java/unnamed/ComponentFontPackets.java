package unnamed;

class ComponentFontPackets {
	static SizeClass fontPacket;
}
