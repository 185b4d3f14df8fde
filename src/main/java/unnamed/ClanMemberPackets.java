package unnamed;

class ClanMemberPackets {
	static SizeClass effectSubPacket;
	static SizeClass memberUpdatePacket;
}
