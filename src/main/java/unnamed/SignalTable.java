package unnamed;

class SignalTable {
	static RegistryEntry ENTRY;
}
