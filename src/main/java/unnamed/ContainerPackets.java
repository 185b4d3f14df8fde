package unnamed;

class ContainerPackets {
	static SizeClass fullContainerPacket = EntityUpdater2.config;
}
