package unnamed;

class ComponentTransformPackets {
	static SizeClass transformPacket = new SizeClass(42, 10);
}
