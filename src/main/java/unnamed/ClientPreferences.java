package unnamed;

class ClientPreferences {
	static int clanSettingsTick;
}
