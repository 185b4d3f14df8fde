package unnamed;

class SettingsPackets {
	static SizeClass targetSettingsPacket = StippleFilter.cache;
}
