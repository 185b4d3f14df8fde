package unnamed;

class GroupTable {
	static RegistryEntry ENTRY;
	static int count;
}
