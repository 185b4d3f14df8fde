package unnamed;

class ComponentModelIdPackets {
	static SizeClass modelPacket = SoundChannel.sampleCache;
}
