package unnamed;

class ClanMemberPackets {
	static PacketHelper effectSubPacket;
	static SizeClass memberUpdatePacket;
}
