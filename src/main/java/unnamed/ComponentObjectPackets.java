package unnamed;

class ComponentObjectPackets {
	static SizeClass objectModelPacket = new SizeClass(98, 4);
}
