package unnamed;

class InputTable {
	static RegistryEntry ENTRY;
}
