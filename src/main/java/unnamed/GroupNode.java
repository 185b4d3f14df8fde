package unnamed;

class GroupNode {
	static RegistryEntry ENTRY;
}
