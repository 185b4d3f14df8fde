package unnamed;

class VarPackets {
	static SizeClass smallVarPacket;
}
