package unnamed;

class GraphicPackets {
	static SizeClass graphicSubPacket = new SizeClass(29, 15);
}
