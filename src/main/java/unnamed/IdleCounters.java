package unnamed;

class IdleCounters {
	static int idleCount;
}
