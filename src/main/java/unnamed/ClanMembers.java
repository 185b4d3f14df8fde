package unnamed;

class ClanMembers {
	static int count;
	static SizeClass ignoreUpdatePacket = new SizeClass(67, -1);
}
