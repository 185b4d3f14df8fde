package unnamed;

class Widget {
	static int statusChangedEvent;
	static SizeClass varResetPacket = ClockBase.pool;
}
