package unnamed;

class QueueTable {
	static RegistryEntry ENTRY;
}
