package unnamed;

class ComponentAnimPackets {
	static SizeClass animPacket = OffsetHolder.templateCache;
}
