package unnamed;

class AnimableQueueC {
	static RegistryEntry ENTRY;
}
