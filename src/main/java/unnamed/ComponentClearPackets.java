package unnamed;

class ComponentClearPackets {
	static SizeClass clearModelPacket = Texture2D.cacheA;
}
