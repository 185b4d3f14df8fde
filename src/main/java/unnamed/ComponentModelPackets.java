package unnamed;

class ComponentModelPackets {
	static SizeClass npcModelPacket = new SizeClass(34, 6);
}
