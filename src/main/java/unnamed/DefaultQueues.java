package unnamed;

class DefaultQueues {
	static ScheduleQueue queue;
}
