package unnamed;

class PlayerOptions {
	/** Right-click option labels for other players, slots 1 to 8 stored at 0 to 7; null for none. */
	static String[] labels = new String[8];
	static SizeClass longVarcPacket;
}
