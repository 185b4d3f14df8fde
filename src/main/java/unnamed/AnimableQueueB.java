package unnamed;

class AnimableQueueB {
	static Actor[] pendingTasks = new Actor[2];
	static int widthMask;
}
