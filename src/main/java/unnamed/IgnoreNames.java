package unnamed;

class IgnoreNames {
	static SizeClass titlePacket = CircleRenderer.lookupTable;
	static String[] names = new String[100];
}
