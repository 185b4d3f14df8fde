package unnamed;

class ClanSettingsDeltaPackets {
	static SizeClass deltaPacket = new SizeClass(114, -2);
}
