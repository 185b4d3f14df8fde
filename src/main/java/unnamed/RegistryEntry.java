package unnamed;

class RegistryEntry {
	static RegistryEntry ENTRY;
	boolean isAttacking;
	int emoteId;
}
