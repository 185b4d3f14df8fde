package unnamed;

class ClanSettingsDeltaPackets {
	static SizeClass deltaPacket;
}
