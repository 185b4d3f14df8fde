package unnamed;

class ComponentTransformPackets {
	static SizeClass transformPacket;
}
