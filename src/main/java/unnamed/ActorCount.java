package unnamed;

class ActorCount {
	static RegistryEntry ENTRY;
	static int mode;
}
