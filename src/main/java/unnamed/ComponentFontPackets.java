package unnamed;

class ComponentFontPackets {
	static SizeClass fontPacket = new SizeClass(19, 3);
}
