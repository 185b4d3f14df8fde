package unnamed;

class IgnoreNames {
	static SizeClass titlePacket;
	static String[] names = new String[100];
}
