package unnamed;

class ComponentMaskPackets {
	static SizeClass maskPacket;
}
