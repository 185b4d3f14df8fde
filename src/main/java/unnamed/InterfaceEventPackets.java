package unnamed;

class InterfaceEventPackets {
	static SizeClass eventPacket = new SizeClass(86, 9);
}
