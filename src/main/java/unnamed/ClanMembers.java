package unnamed;

class ClanMembers {
	static int count;
	static SizeClass ignoreUpdatePacket;
}
