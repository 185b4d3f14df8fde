package unnamed;

class Capability {
	static RegistryEntry ENTRY;
}
