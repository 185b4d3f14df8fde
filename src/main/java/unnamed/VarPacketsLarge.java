package unnamed;

class VarPacketsLarge {
	static SizeClass largeVarbitPacket;
}
