package unnamed;

class HandlerTable {
	static RegistryEntry ENTRY;
}
