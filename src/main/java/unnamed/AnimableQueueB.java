package unnamed;

class AnimableQueueB {
	static Rect[] pendingTasks = new Rect[2];
	static int widthMask;
}
