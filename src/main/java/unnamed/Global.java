package unnamed;

class Global {
	static RegistryEntry ENTRY;
}
