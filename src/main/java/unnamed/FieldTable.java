package unnamed;

class FieldTable {
	static RegistryEntry ENTRY;
}
