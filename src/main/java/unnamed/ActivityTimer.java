package unnamed;

class ActivityTimer {
	static long lastTime;
}
