package unnamed;

class ActorCount {
	static RegistryEntry ENTRY;
}
