package unnamed;

class SettingsTable {
	static int[] values;
}
