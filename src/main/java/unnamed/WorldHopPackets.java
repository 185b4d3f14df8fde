package unnamed;

class WorldHopPackets {
	static SizeClass hopPacket = ShapeBase.lookupTable;
}
