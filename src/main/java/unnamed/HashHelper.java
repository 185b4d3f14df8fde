package unnamed;

class HashHelper {
	static RegistryEntry ENTRY;
}
