package unnamed;

class VarPacketsLarge {
	static SizeClass largeVarbitPacket = new SizeClass(17, 3);
}
