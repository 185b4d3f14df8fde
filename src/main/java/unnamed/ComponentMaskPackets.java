package unnamed;

class ComponentMaskPackets {
	static SizeClass maskPacket = new SizeClass(83, 12);
}
