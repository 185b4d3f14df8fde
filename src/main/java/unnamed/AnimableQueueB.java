package unnamed;

class AnimableQueueB {
	static Rect[] pendingTasks = new Rect[2];
	static int widthMask;

	/**
	 * Flag check for target types that share a bit with 0x37: the value must carry bit 1024.
	 */
	static final boolean isValidFlag(int type, int guard, int value) {
		return (0x37 & type) != 0 && (value & 1024) != 0;
	}
}
