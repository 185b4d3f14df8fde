package unnamed;

class SettingsPackets {
	static SizeClass targetSettingsPacket;
}
