package unnamed;

class ValueTable {
	static RegistryEntry ENTRY;
}
