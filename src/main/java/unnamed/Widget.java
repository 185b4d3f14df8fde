package unnamed;

class Widget {
	/** The client script the status packet's change runs (ScriptExecutor.trigger): none (-1) until one is set. */
	static int statusChangedEvent = -1;
	static SizeClass varResetPacket = ClockBase.pool;
}
