package unnamed;

class SavedSetting {
	static int setting;
}
