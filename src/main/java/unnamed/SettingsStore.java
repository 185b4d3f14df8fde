package unnamed;

class SettingsStore {
	static SizeClass hopPacket;
	static HashTable componentSettings = new HashTable(512);
}
