package unnamed;

class ClanMemberPackets {
	static SizeClass effectSubPacket = SceneSprite.bufferCache;
	static SizeClass memberUpdatePacket = new SizeClass(76, -1);
}
