package unnamed;

class ComponentClearPackets {
	static SizeClass clearModelPacket;
}
