package unnamed;

class TimerHolder {
	static ChatEntry timer;
}
