package unnamed;

class SettingsHolder {
	static boolean dirty;
}
