package unnamed;

class SettingsStore {
	static SizeClass hopPacket = new SizeClass(7, 0);
	static HashTable componentSettings = new HashTable(512);
}
