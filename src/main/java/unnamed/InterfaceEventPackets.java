package unnamed;

class InterfaceEventPackets {
	static SizeClass eventPacket;
}
