package unnamed;

class AnimableQueueB {
	static int widthMask;
}
