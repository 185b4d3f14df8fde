package unnamed;

class ClientGlobals {
	static String[] ignoreDisplayNames = new String[100];
	static SizeClass zoneUpdatePacket = new SizeClass(64, -2);
}
