package unnamed;

class TimerBar {
	static int spriteId;
}
