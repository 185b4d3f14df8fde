package unnamed;

class AnimableQueueA {
	static Actor[] queues = new Actor[2];
	static Actor[] primaryStates = new Actor[2];
	static ArchiveGroup queueState;
}
