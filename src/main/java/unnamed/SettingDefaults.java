package unnamed;

class SettingDefaults {
	static int unsetValue = -1;
}
