package unnamed;

class PendingCounter {
	static int pendingCount;
}
