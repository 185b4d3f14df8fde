package unnamed;

class AnimableQueueA {
	static ArchiveGroup queueState;
}
