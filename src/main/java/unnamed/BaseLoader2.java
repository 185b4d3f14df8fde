package unnamed;

class BaseLoader2 {
	static RegistryEntry ENTRY;
	static RegistryEntry SECOND_ENTRY;
}
