package unnamed;

class ComponentPackets {
	static SizeClass intPacket = new SizeClass(97, 8);
	static SizeClass scrollPacket = TripleAverageMixer.sharedTable;
}
