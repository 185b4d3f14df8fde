package unnamed;

class FlagTable {
	static RegistryEntry ENTRY;
}
