package unnamed;

class EffectTable {
	static HashTable entries = new HashTable(16);
}
