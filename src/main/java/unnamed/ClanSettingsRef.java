package unnamed;

class ClanSettingsRef {
	static ClanSettings settings;
	static IntPair replyPacket;
}
