package unnamed;

class HelperCache {
	static HashTable entries = new HashTable(64);
}
