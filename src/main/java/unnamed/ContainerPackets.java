package unnamed;

class ContainerPackets {
	static SizeClass fullContainerPacket;
}
