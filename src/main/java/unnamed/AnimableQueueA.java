package unnamed;

class AnimableQueueA {
	static Actor[] queues = new Actor[2];
	static Rect[] primaryStates = new Rect[2];
	static ArchiveGroup queueState;
}
