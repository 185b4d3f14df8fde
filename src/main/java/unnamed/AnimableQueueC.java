package unnamed;

class AnimableQueueC {
	static RegistryEntry ENTRY;
	static Actor[] queues = new Actor[2];
	static Actor[] states = new Actor[2];
}
