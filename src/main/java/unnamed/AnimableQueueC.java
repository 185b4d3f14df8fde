package unnamed;

class AnimableQueueC {
	static RegistryEntry ENTRY;
	static Actor[] queues = new Actor[2];
	static Rect[] states = new Rect[2];
}
