package unnamed;

class ClanSettingsHolder {
	static ClanSettings guestSettings;
	static SizeClass playerUpdatePacket = ImageCache.cacheTable;
}
