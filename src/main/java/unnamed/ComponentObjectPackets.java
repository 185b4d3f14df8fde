package unnamed;

class ComponentObjectPackets {
	static SizeClass objectModelPacket;
}
