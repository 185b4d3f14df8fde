package unnamed;

class DataQueue {
	static RegistryEntry ENTRY;
}
