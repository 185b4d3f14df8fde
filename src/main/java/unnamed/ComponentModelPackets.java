package unnamed;

class ComponentModelPackets {
	static SizeClass npcModelPacket;
}
