package unnamed;

class GraphicPackets {
	static SizeClass graphicSubPacket;
}
