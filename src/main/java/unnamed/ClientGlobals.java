package unnamed;

class ClientGlobals {
	static String[] ignoreDisplayNames = new String[100];
	static SizeClass zoneUpdatePacket;
}
