package unnamed;

class VarPackets {
	static SizeClass smallVarPacket = ResourceCache2.defaultTable;
}
