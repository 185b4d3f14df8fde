package unnamed;

class GroundItemTable {
	static HashTable tiles;
}
