package unnamed;

class StateTable {
	static RegistryEntry ENTRY;
	static ArchiveGroup stateEntries;
}
