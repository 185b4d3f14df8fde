package unnamed;

class IndexTable {
	static RegistryEntry ENTRY;
	static int clipLeft;
}
