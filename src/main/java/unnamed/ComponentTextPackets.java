package unnamed;

class ComponentTextPackets {
	static SizeClass spritePacket = ClientState.textureCache;
}
