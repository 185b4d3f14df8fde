package unnamed;

class StreamQueues {
	static ScheduleQueue streamPool;
}
