package unnamed;

class ClanSettingsRef {
	static ClanSettings settings;
	static IntPair replyPacket = new IntPair(6, 8);
}
