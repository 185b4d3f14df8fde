package unnamed;

class BaseTable {
	static RegistryEntry ENTRY;
}
